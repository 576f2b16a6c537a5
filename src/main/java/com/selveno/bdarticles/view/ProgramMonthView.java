package com.selveno.bdarticles.view;

import android.app.Activity;
import android.app.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import time.TimeFormatter;

/**
 * The calendar of a program schedule (channel channelId): the days of the months that have
 * programs (setMonthRange, "yyyy-MM" to "yyyy-MM") can be picked, and the listener gets the day
 * as "yyyy-MM-dd".
 */
public class ProgramMonthView extends DatePickerDialog {
    public interface Listener {
        void onSelect(String date);
    }

    public final int channelId;
    public Listener listener;

    public ProgramMonthView(Activity activity, int channelId) {
        super(activity);
        this.channelId = channelId;
        setOnDateSetListener((view, year, month, day) -> {
            if (listener != null) {
                listener.onSelect(String.format(Locale.ROOT, "%04d-%02d-%02d", year, month + 1, day));
            }
        });
    }

    public void setMonthRange(String minMonth, String maxMonth) {
        Date first = new TimeFormatter(minMonth, "yyyy-MM").getDate();
        Date last = new TimeFormatter(maxMonth, "yyyy-MM").getDate();
        if (first == null || last == null) {
            return;
        }
        Calendar min = Calendar.getInstance();
        min.setTime(first);
        Calendar max = Calendar.getInstance();
        max.setTime(last);
        max.set(Calendar.DAY_OF_MONTH, max.getActualMaximum(Calendar.DAY_OF_MONTH));
        getDatePicker().setMinDate(min.getTimeInMillis());
        getDatePicker().setMaxDate(max.getTimeInMillis());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Opens on year, month (1-12), day, as the schedule numbers them. */
    public void selectDate(int year, int month, int day) {
        updateDate(year, month - 1, day);
    }
}
