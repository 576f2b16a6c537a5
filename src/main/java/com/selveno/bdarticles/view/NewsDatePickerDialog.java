/*
 * Extends DatePickerDialog so that the chosen day reaches a DateListener as a map keyed by
 * Calendar field constants. The listener is read when the user confirms, so it can be set after
 * the dialog is built.
 */
package com.selveno.bdarticles.view;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Picks a day; the listener gets it as a map of Calendar.YEAR, Calendar.MONTH (0-11) and
 * Calendar.DAY_OF_MONTH.
 */
public class NewsDatePickerDialog extends DatePickerDialog {
    public interface DateListener {
        void onDateSelected(Map<Integer, Integer> date);
    }

    public DateListener listener;

    public NewsDatePickerDialog(Activity activity) {
        super(activity);
        // The picker's month is stored unchanged; choosing the third month gives MONTH 2.
        setOnDateSetListener((view, year, month, day) -> {
            // With no listener set, the chosen day is dropped.
            if (listener != null) {
                Map<Integer, Integer> date = new HashMap<>();
                date.put(Calendar.YEAR, year);
                date.put(Calendar.MONTH, month);
                date.put(Calendar.DAY_OF_MONTH, day);
                listener.onDateSelected(date);
            }
        });
    }

    public void setListener(DateListener listener) {
        this.listener = listener;
    }

    /** Opens on year, month (0-11), day. */
    public void setDate(int year, int month, int day) {
        // updateDate uses the same 0-based month, so a MONTH value taken from the map can be
        // passed back unchanged.
        updateDate(year, month, day);
    }
}
