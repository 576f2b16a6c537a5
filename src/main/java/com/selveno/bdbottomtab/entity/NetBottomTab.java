/*
 * Carries one server-configured tab as plain fields filled by setters; no getters are declared
 * here.
 */
package com.selveno.bdbottomtab.entity;

/**
 * A bottom tab configured by the server (BottomTab.parse): icon urls, label and label colours.
 */
public class NetBottomTab {
    /**
     * This is an Integer rather than an int, so a tab whose id was never set holds null instead of
     * 0.
     */
    private Integer id;
    private String iconSelect;
    private String iconUnselect;
    private String label;
    /**
     * Both colours are plain ints and stay 0 when never set.
     */
    private int labelColor;
    private int labelSelectColor;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIconSelect(String iconSelect) {
        this.iconSelect = iconSelect;
    }

    public void setIconUnselect(String iconUnselect) {
        this.iconUnselect = iconUnselect;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public void setLabelSelectColor(int labelSelectColor) {
        this.labelSelectColor = labelSelectColor;
    }
}
