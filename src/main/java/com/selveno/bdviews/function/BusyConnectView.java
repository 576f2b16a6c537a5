package com.selveno.bdviews.function;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * NetErrView for a server that refuses because too many users visit at once.
 */
public class BusyConnectView extends NetErrView {

    public BusyConnectView(Context context) {
        super(context);
    }

    public BusyConnectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String defaultText() {
        return "当前访问人数过多，请稍后再试";
    }
}
