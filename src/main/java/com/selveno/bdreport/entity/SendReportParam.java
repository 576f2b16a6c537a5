package com.selveno.bdreport.entity;

/**
 * The body of a report (inform/api/record/save): what kind of thing is reported (classify, type),
 * the reason (category code and label), the reported item (tableId, divcol) and del.
 */
public class SendReportParam {
    private int classify;
    private String type;
    private String category;
    private String categoryText;
    private String tableId;
    private String divcol;
    private int del;

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryText(String categoryText) {
        this.categoryText = categoryText;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setDivcol(String divcol) {
        this.divcol = divcol;
    }

    public void setDel(int del) {
        this.del = del;
    }
}
