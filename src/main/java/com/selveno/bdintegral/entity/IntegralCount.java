package com.selveno.bdintegral.entity;

/**
 * The signed-in user's points (operatingtools/app/ins/counts): all = the points held, money = the
 * sum withdrawn so far.
 */
public class IntegralCount {
    private int all;
    private String money;

    public int getAll() {
        return all;
    }

    public String getMoney() {
        return money;
    }
}
