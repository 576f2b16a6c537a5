/*
 * Holds one day of a channel's guide as five string lists that share one index per program, plus
 * the day; each setter stores the list it is given and each getter hands back that same list.
 */
package com.selveno.bdlive.entity;

import java.util.ArrayList;

/**
 * The program list of a channel for one day (live/api/program/getNewProgram): parallel lists, one entry per program.
 */
public class Program implements java.io.Serializable {
    /**
     * time holds the text shown in each row; the size of name is the row count the guide uses, so
     * the other lists must be at least that long.
     */
    public ArrayList<String> time;
    public ArrayList<String> name;
    /**
     * Start and end times are decimal seconds kept as strings; the guide parses them with
     * Long.parseLong, so an entry that is not a number throws there.
     */
    public ArrayList<String> startTimeStamp;
    public ArrayList<String> endTimeStamp;
    public ArrayList<String> pullDomain;
    public String day;

    public ArrayList<String> getTime() {
        return time;
    }

    public void setTime(ArrayList<String> time) {
        this.time = time;
    }

    public ArrayList<String> getName() {
        return name;
    }

    public void setName(ArrayList<String> name) {
        this.name = name;
    }

    public ArrayList<String> getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(ArrayList<String> startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public ArrayList<String> getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(ArrayList<String> endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public ArrayList<String> getPullDomain() {
        return pullDomain;
    }

    public void setPullDomain(ArrayList<String> pullDomain) {
        this.pullDomain = pullDomain;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
