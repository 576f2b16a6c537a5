package com.selveno.bdprofile.entity;

import com.selveno.bdconnector.entity.CommonPageParam;

/**
 * Request body of a page of recommended users (circle/apis/ressbook/recommend), with the device's
 * certificates number.
 */
public class CommendUserNewParam extends CommonPageParam {
    private String certificatesNum;

    public void setCertificatesNum(String certificatesNum) {
        this.certificatesNum = certificatesNum;
    }
}
