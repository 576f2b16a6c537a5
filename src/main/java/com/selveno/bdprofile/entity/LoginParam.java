package com.selveno.bdprofile.entity;

/**
 * One login as LoginPresenter.login sends it (multipart parts of the same names). distinguish is
 * the device id, equipment the model, manufacturer the brand; lotNumber is set only after a
 * captcha check.
 */
public class LoginParam {
    private String username;
    private String password;
    private int loginType;
    private String distinguish;
    private String equipment;
    private boolean register;
    private String manufacturer;
    private String lotNumber;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getDistinguish() {
        return distinguish;
    }

    public void setDistinguish(String distinguish) {
        this.distinguish = distinguish;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public boolean isRegister() {
        return register;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }
}
