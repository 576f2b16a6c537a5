package com.selveno.bdlive.entity;

import java.util.List;

/**
 * The ids of the matches whose schedule is asked for.
 */
public class ScheduleParam implements java.io.Serializable {
    public List ids;

    public void setIds(List ids) {
        this.ids = ids;
    }
}
