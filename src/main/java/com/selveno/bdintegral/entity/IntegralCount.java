package com.selveno.bdintegral.entity;

/** The signed-in user's points (operatingtools/app/ins/counts): all = the points held. */
public class IntegralCount {
    private int all;

    public int getAll() {
        return all;
    }
}
