/*
 * Inflates view_permission_first into itself and keeps the message view so setMessage can change
 * the explanation. The confirm click reads the listener only when clicked, so
 * setOnConfirmClickListener may be called after inflation. With none set, a click does nothing.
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
 * Banner that explains why a permission is needed before it is asked for; its button runs the
 * confirm listener, which makes the request.
 */
public class PermissionFirstView extends FrameLayout {
    private final TextView messageView;
    private OnConfirmClickListener confirmListener;

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    public PermissionFirstView(Context context) {
        this(context, null);
    }

    public PermissionFirstView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_permission_first, this);
        messageView = findViewById(R.id.permission_message);
        findViewById(R.id.permission_confirm).setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
        });
    }

    /**
     * The constructor sets no text, so until this is called the view shows whatever the layout
     * itself holds.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmListener = listener;
    }
}
