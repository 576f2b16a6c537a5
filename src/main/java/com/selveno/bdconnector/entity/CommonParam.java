package com.selveno.bdconnector.entity;

/**
 * Request body that names one item by id and the column (divcol) it belongs to.
 */
public class CommonParam {
    private String id;
    private String divcol;

    public void setId(String id) {
        this.id = id;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }
}
