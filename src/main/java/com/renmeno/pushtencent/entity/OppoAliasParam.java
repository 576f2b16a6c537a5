/*
 * Holds a registration id paired with an alias as a plain mutable bean, with one getter and setter
 * per field and no checks.
 */
package com.renmeno.pushtencent.entity;

public class OppoAliasParam {
    private String registration_id;

    private String alias;
    public String getAlias() {
        return alias;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }
}
