package com.selveno.bdintegral.entity;

/**
 * Request body of a points exchange (operatingtools/app/conversion/use): the rule type and count.
 */
public class ExchangeParam {
    private int type;
    private int count;

    public void setType(int type) {
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
