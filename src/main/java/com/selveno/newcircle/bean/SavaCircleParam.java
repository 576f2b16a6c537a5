/*
 * Mutable request body for applying for a circle, filled through setters. It holds the applicant's
 * identity and contact details and the new circle's name, description and images, all as Strings
 * with no checks.
 */
package com.selveno.newcircle.bean;

/**
 * Body of the apply-for-a-circle request.
 */
public class SavaCircleParam {
    /**
     * realName, idCard and contactPhone describe the applicant; the remaining fields describe the
     * circle applied for.
     */
    private String realName;
    private String idCard;
    private String contactPhone;
    private String name;
    private String describes;
    private String icon;
    private String cover;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribes() {
        return describes;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
