/*
 * Shows a centred confirmation dialog with title, message, cancel and confirm buttons, built from
 * the dialog_delete_work layout in the constructor. Cancel only closes it. Confirm closes it and
 * then calls the OnClickDeleteListener if one was set. Title and message are set through the
 * setters after construction.
 */
package com.selveno.newcircle.dialog.two;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.dialog.BaseDialog;
import com.selveno.newcircle.R;

public class DeleteWorkDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;

    private OnClickDeleteListener clickDeleteListener;

    public DeleteWorkDialog(Context context, String text) {
        super(context);
        initView(context, text);
        prepare(context);
    }


    private void prepare(Context context) {

    }


    private void initView(Context context, String text) {
        this.context = context;
        setContentView(R.layout.dialog_delete_work);
        initWindow(true, Gravity.CENTER);

        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);


        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Public so a delete can also be confirmed from code. The dialog is closed before the callback
     * runs, and with no listener set it is just closed.
     */
    public void confirmDelete() {
        if (isShowing()) {
            dismiss();
        }
        if (clickDeleteListener != null) {
            clickDeleteListener.onDelete();
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id; any other id does
        // nothing.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.tv_confirm) {
            confirmDelete();
        }
    }


    public void setClickDeleteListener(OnClickDeleteListener confirmListener) {
        clickDeleteListener = confirmListener;
    }

    /**
     * The null check covers a layout without the message view; the new text replaces the old one.
     */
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

    public interface OnClickDeleteListener {
        void onDelete();
    }
}
