package com.selveno.bdbase.entity;

import java.util.List;

/**
 * One configurable block of a page (banner, share card, live group, ...). elementid tells the
 * kind, config is its JSON configuration, data the items loaded for it (banners for id 1).
 * topView/bottomView ask for a spacer (1) or a divider line (2) above/below the block.
 */
public class Element {
    private Integer elementid;
    private String config;
    private String title;
    private int fixPosition;
    private Integer topView;
    private Integer bottomView;
    private int topSpaceHeight;
    private int bottomSpaceHeight;
    private int topLineSpaceTop;
    private int topLineSpaceBottom;
    private int bottomLineSpaceTop;
    private int bottomLineSpaceBottom;
    private List<?> data;

    public Integer getElementid() {
        return elementid;
    }

    public String getConfig() {
        return config;
    }

    public String getTitle() {
        return title;
    }

    public int getFixPosition() {
        return fixPosition;
    }

    public Integer getTopView() {
        return topView;
    }

    public Integer getBottomView() {
        return bottomView;
    }

    public int getTopSpaceHeight() {
        return topSpaceHeight;
    }

    public int getBottomSpaceHeight() {
        return bottomSpaceHeight;
    }

    public int getTopLineSpaceTop() {
        return topLineSpaceTop;
    }

    public int getTopLineSpaceBottom() {
        return topLineSpaceBottom;
    }

    public int getBottomLineSpaceTop() {
        return bottomLineSpaceTop;
    }

    public int getBottomLineSpaceBottom() {
        return bottomLineSpaceBottom;
    }

    public List<?> getData() {
        return data;
    }

    public void setData(List<?> data) {
        this.data = data;
    }
}
