package com.selveno.bdreport.entity;

/** A report reason of the server's dictionary (inform_category): its code and its label. */
public class ReportType {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
