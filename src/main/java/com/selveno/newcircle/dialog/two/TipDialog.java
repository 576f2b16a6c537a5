/*
 * Shows a centred notice with a title, a message and two buttons from the dialog_tip layout; both
 * buttons only close it, and no callback is offered. The constructor's text becomes the message
 * when it is non-empty, and the setters can change title and message later.
 */
package com.selveno.newcircle.dialog.two;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.newcircle.R;

public class TipDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;

    public TipDialog(Context context, String text) {
        super(context);
        initView(context, text);
        prepare(context);
    }


    private void prepare(Context context) {

    }


    private void initView(Context context, String text) {
        this.context = context;
        setContentView(R.layout.dialog_tip);
        initWindow(true, Gravity.CENTER);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);


        // TextUtils.isEmpty is true for both null and "", so in those cases the layout's own
        // message text is kept.
        if (!TextUtils.isEmpty(text)) {
            messageView.setText(text);

        }
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }


    /**
     * Checks isShowing first, so calling it on a closed dialog does nothing.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm have the same effect here; confirm only goes through dismissDialog.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.tv_confirm) {
            dismissDialog();
        }
    }


    public void setMessageText(String text) {
        if (messageView != null) {
            messageView.setText(text);
        }
    }


    public void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

}
