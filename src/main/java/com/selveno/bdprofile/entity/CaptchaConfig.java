package com.selveno.bdprofile.entity;

/**
 * The captcha settings of sms/api/short/getCaptchaConfig and getCaptchaLoginConfig.
 */
public class CaptchaConfig {
    /** 1 when a captcha must be passed first. */
    private int captchaEnabled;

    public int getCaptchaEnabled() {
        return captchaEnabled;
    }
}
