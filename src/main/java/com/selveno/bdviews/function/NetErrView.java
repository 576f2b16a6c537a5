/*
 * Inflates view_net_err into itself and fills the message from defaultText; setText replaces it
 * later. The retry click reads the stored listener only when clicked, so setClickListener may come
 * after construction. With no listener set, a click does nothing.
 */
package com.selveno.bdviews.function;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdviews.R;

/**
 * Page shown in place of content that failed to load: a message and a retry button that runs the
 * ClickListener.
 */
public class NetErrView extends FrameLayout {
    private final TextView textView;
    private ClickListener clickListener;

    public interface ClickListener {
        void onClick();
    }

    public NetErrView(Context context) {
        this(context, null);
    }

    public NetErrView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_net_err, this);
        textView = findViewById(R.id.net_err_text);
        textView.setText(defaultText());
        findViewById(R.id.net_err_retry).setOnClickListener(v -> {
            if (clickListener != null) clickListener.onClick();
        });
    }

    /**
     * This runs inside the constructor, before a subclass's own fields are set. Overrides should
     * return a constant, as BusyConnectView does.
     */
    protected String defaultText() {
        return "网络连接失败，请检查网络后重试";
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
