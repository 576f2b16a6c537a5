/*
 * Holds the fields of one registration request. Every field is a string set through its own
 * setter, and no getter reads any of them back.
 */
package com.selveno.bdprofile.entity;

/**
 * Body of authorization/register, filled by RegisterPresenter.
 */
public class RegisterParam {
    /**
     * Each field starts null and stays null unless its setter is called.
     */
    private String phone;
    private String code;
    private String pass;
    private String smsToken;
    private String distinguish;
    private String manufacturer;
    private String equipment;
    private String type;
    private String lotNumber;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }
}
