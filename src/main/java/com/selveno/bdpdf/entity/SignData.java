package com.selveno.bdpdf.entity;

/**
 * The user's saved signature (lnoa/app/original/getSign): the address of its image.
 */
public class SignData {
    private String sign;

    public String getSign() {
        return sign;
    }
}
