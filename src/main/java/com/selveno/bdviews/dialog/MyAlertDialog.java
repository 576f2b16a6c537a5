/*
 * Builds a centred alert. AlertBuilder only collects the title, message, button texts, listeners
 * and the cancel flag. create then builds the dialog, writes these values straight into its
 * private views (the nested builder has access to them) and binds both buttons. The constructor
 * already inflates dialog_layout and looks up the views, so they exist when create uses them.
 * setMessage can still change the text after the dialog is shown.
 */
package com.selveno.bdviews.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;

/**
 * Alert with a title, a message and up to two buttons, built with AlertBuilder. A button click
 * closes the dialog and then runs the button's listener; a button without listener is hidden.
 */
public class MyAlertDialog extends BaseDialog {
    /**
     * These are looked up once in the constructor. Only create and setMessage write to them.
     */
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;

    public MyAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_layout);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        // Positive maps to the layout's confirm view and negative to its cancel view.
        positiveView = findViewById(R.id.confirm);
        negativeView = findViewById(R.id.cancel);
    }

    /** Changes the message of a dialog that may already show (e.g. a countdown). */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * A null listener hides the button and skips setText, so text given without a listener never
     * appears. On click, the dialog is dismissed before the listener runs, so the listener sees it
     * already closed.
     */
    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }

    public static class AlertBuilder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        /**
         * True by default: back and outside taps close the dialog unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        public AlertBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertBuilder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** False keeps the dialog open on back and outside taps, so only a button closes it. */
        public AlertBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MyAlertDialog create() {
            MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.titleView.setText(title);
            // A null or empty title hides the title view, so a message-only alert has no blank
            // header.
            dialog.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            dialog.messageView.setText(message);
            dialog.bindButton(dialog.positiveView, positiveText, positiveListener);
            dialog.bindButton(dialog.negativeView, negativeText, negativeListener);
            // With both listeners null, both buttons are already GONE. Hiding their parent as well
            // removes the empty button row.
            if (positiveListener == null && negativeListener == null) {
                ((View) dialog.positiveView.getParent()).setVisibility(View.GONE);
            }
            // The same flag controls the back key and outside taps.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.initWindow(false, android.view.Gravity.CENTER);
            return dialog;
        }
    }
}
