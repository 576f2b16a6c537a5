/*
 * Builds a titled panel of sample questions the user can tap. The header holds the title and a
 * refresh link, and setSamples fills the column below it. Taps on either reach whatever Listener
 * is set at that moment.
 */
package com.selveno.bdrobot.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "猜你想问": a few sample questions to ask with one tap, and "换一换" to ask for others.
 */
public class PolicyFunctionView extends LinearLayout {
    public interface Listener {
        void onSelect(String sample);

        void refresh();
    }

    private final LinearLayout samples;
    private Listener listener;

    public PolicyFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        LinearLayout header = new LinearLayout(context);
        TextView title = text("猜你想问", Color.parseColor("#333333"));
        // Weight 1 on a zero width lets the title take the spare room, which pushes 换一换 to the
        // right edge.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView refresh = text("换一换", Color.parseColor("#1E6FD8"));
        // The listener is read at tap time, so setListener may be called after construction.
        refresh.setOnClickListener(v -> {
            if (listener != null) listener.refresh();
        });
        header.addView(refresh);
        addView(header);
        samples = new LinearLayout(context);
        samples.setOrientation(VERTICAL);
        addView(samples);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces every row: an empty array leaves the column empty, and each row's click passes its
     * own question.
     */
    public void setSamples(String[] questions) {
        samples.removeAllViews();
        for (String question : questions) {
            TextView row = text(question, Color.parseColor("#1E6FD8"));
            row.setPadding(0, dp(8), 0, dp(8));
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(question);
            });
            samples.addView(row);
        }
    }

    private TextView text(String value, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return view;
    }

    /**
     * Converts dp to pixels and truncates, so 12 dp at density 2.75 gives 33 and at density 1.5
     * gives 18.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
