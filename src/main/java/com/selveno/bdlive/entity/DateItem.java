package com.selveno.bdlive.entity;

/**
 * One day of a channel's catch-up date grid: the labels it shows and the yyyy-MM-dd date that
 * program requests use.
 */
public class DateItem implements java.io.Serializable {
    public String dayOfWeek;
    public int day;
    public int month;
    public String requestString;

    public DateItem(String dayOfWeek, int day, int month, String requestString) {
        this.dayOfWeek = dayOfWeek;
        this.day = day;
        this.month = month;
        this.requestString = requestString;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public String getRequestString() {
        return requestString;
    }
}
