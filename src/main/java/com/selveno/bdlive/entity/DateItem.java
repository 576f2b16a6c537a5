package com.selveno.bdlive.entity;

/**
 * One day of a channel's catch-up date grid: the labels it shows and the yyyy-MM-dd date that
 * program requests use.
 */
public class DateItem implements java.io.Serializable {
    public String dayOfWeek;
    public String day;
    public String month;
    public String requestString;

    public DateItem(String dayOfWeek, String day, String month, String requestString) {
        this.dayOfWeek = dayOfWeek;
        this.day = day;
        this.month = month;
        this.requestString = requestString;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public String getRequestString() {
        return requestString;
    }
}
