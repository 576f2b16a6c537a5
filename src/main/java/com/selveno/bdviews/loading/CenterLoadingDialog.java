/*
 * Inflates dialog_center_loading, looks up the title and message views, turns off cancelling and
 * centres the dialog at content size. Builder only stores the title and message, and create
 * applies them through the same public setters. A dialog built with Builder and one changed
 * afterwards therefore behave alike.
 */
package com.selveno.bdviews.loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;
import com.selveno.bdviews.dialog.BaseDialog;

/**
 * Centred spinner with an optional title and a message, for work the user waits on (login,
 * upload). It cannot be cancelled; the caller dismisses it.
 */
public class CenterLoadingDialog extends BaseDialog {
    private final TextView titleView;
    private final TextView messageView;

    public CenterLoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_center_loading);
        titleView = findViewById(R.id.loading_title);
        messageView = findViewById(R.id.loading_message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initWindow(false, Gravity.CENTER);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view. create always calls this, so a Builder without a
        // title gives a dialog with no title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        // Unlike the title, the message view stays visible even when the text is null or empty.
        messageView.setText(message);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CenterLoadingDialog create() {
            CenterLoadingDialog dialog = new CenterLoadingDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            return dialog;
        }
    }
}
