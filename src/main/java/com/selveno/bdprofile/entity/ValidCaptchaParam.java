package com.selveno.bdprofile.entity;

/**
 * Body of the captcha checks (sms/api/short/ali/captcha/valid and .../login/valid): the phone or
 * user name, encrypted, and the captcha result fields.
 */
public class ValidCaptchaParam {
    private String phone;
    private String username;
    private String captchaOutput;
    private String genTime;
    private String passToken;
    private String lotNumber;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCaptchaOutput(String captchaOutput) {
        this.captchaOutput = captchaOutput;
    }

    public void setGenTime(String genTime) {
        this.genTime = genTime;
    }

    public void setPassToken(String passToken) {
        this.passToken = passToken;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }
}
