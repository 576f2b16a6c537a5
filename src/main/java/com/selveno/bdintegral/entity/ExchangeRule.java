package com.selveno.bdintegral.entity;

/**
 * A points exchange rule (operatingtools/api/operations/rule/lists): what it gives (title), and the
 * type and count of points an exchange by it sends (ExchangeParam).
 */
public class ExchangeRule {
    private String title;
    private int type;
    private int count;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
