package com.selveno.bdarticles.entity;

/**
 * One day of a program schedule (facade/app/ppc/page): its id, by which the day's program is
 * fetched, and its date.
 */
public class ProgramDate {
    private int id;
    private int yearNum;
    private int monthNum;
    private int dayNum;

    public int getId() {
        return id;
    }

    public int getYearNum() {
        return yearNum;
    }

    public int getMonthNum() {
        return monthNum;
    }

    public int getDayNum() {
        return dayNum;
    }
}
