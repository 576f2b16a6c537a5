package com.selveno.bdarticles.entity;

import java.util.List;

/**
 * Answer of facade/app/ppc/page: the program days asked for, and the first (min) and last (max)
 * dates (yyyy-MM-dd) that have programs.
 */
public class ProgramDateResult {
    private List<ProgramDate> list;
    private String min;
    private String max;

    public List<ProgramDate> getList() {
        return list;
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }
}
