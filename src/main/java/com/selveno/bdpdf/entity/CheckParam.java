package com.selveno.bdpdf.entity;

/**
 * Request body of lnoa/app/process/approve: the signed document, the signature image and its
 * rotation.
 */
public class CheckParam {
    private String url;
    private String sign;
    private int rotate;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
