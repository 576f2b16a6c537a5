/*
 * Small floating badge that shows a red-pack countdown. setData shows or hides the badge and
 * computes the remaining time once. Callers keep the label current through setCountDownText.
 * Clicks reach the FloatClickListener only while data is present.
 */
package com.selveno.bdlive.view.luckpack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.bdlive.R;
import com.selveno.bdlive.entity.RedPackInfo;

import time.TimeFormatter;

public class FloatView extends RelativeLayout implements View.OnClickListener {
    public TextView countDownText;
    public FloatClickListener clickListener;
    public RedPackInfo data;

    public FloatView(Context context) {
        super(context);
        initView(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_luck_pack_float, this);
        countDownText = findViewById(R.id.luck_pack_count_down);
        setOnClickListener(this);
    }

    public void setCountDownText(String text) {
        countDownText.setText(text);
    }

    /**
     * Clicks are ignored without data, and the listener is optional.
     */
    @Override
    public void onClick(View view) {
        if (data == null) {
            return;
        }
        if (clickListener != null) {
            clickListener.onFloatClick();
        }
    }

    public void setClickListener(FloatClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Null data makes the view INVISIBLE, which keeps its layout space, and clears the label.
     */
    public void setData(RedPackInfo data) {
        this.data = data;
        if (data == null) {
            setVisibility(INVISIBLE);

            countDownText.setText("");
            return;
        }
        setVisibility(VISIBLE);

        // Milliseconds until the end time. A value of zero or less shows the distributing status
        // instead of a time.
        long duration = data.getEndTimeLong() - System.currentTimeMillis();
        if (duration <= 0) {
            countDownText.setText("发放中");
            return;
        }
        // Integer division drops the remainder, e.g. 90500 ms becomes 90 s before formatting.
        duration = duration / 1000;
        String text = TimeFormatter.formatSeconds(duration);
        countDownText.setText(text);
    }


    public interface FloatClickListener {
        void onFloatClick();
    }

}
