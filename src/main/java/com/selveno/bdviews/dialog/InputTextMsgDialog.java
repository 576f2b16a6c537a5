package com.selveno.bdviews.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.bdviews.R;

/**
 * Bottom input bar over the keyboard. The confirm button hands the text to
 * OnTextSendListener.onTextSend and closes the bar; closing it any other way hands the text to
 * OnTextSendListener.dismiss, so callers can keep the draft.
 */
public class InputTextMsgDialog extends Dialog {
    private final EditText input;
    private final TextView countView;
    private final TextView confirmView;
    private OnTextSendListener listener;
    private int maxNumber;
    private boolean sent;

    public interface OnTextSendListener {
        /** The bar closed without sending; msg is the text it held. */
        void dismiss(String msg);

        void onTextSend(String msg);
    }

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        input = findViewById(R.id.input_text);
        countView = findViewById(R.id.input_count);
        confirmView = findViewById(R.id.input_confirm);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        confirmView.setOnClickListener(v -> {
            sent = true;
            if (listener != null) listener.onTextSend(getText());
            dismiss();
        });
        setOnDismissListener(d -> {
            if (!sent && listener != null) listener.dismiss(getText());
            sent = false;
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.listener = listener;
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    /** Limits the input to maxNumber characters and shows the count; 0 or less means no limit. */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        input.setFilters(maxNumber > 0
                ? new InputFilter[]{new InputFilter.LengthFilter(maxNumber)} : new InputFilter[0]);
        updateCount();
    }

    public void setInputType(int inputType) {
        input.setInputType(inputType);
    }

    /** Accepts only the characters of digits, e.g. "0123456789X" for an id number. */
    public void setKeyListener(String digits) {
        input.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setText(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    public String getText() {
        return input.getText().toString();
    }

    private void updateCount() {
        countView.setText(maxNumber > 0 ? input.length() + "/" + maxNumber : "");
    }

    @Override
    public void show() {
        super.show();
        input.requestFocus();
    }
}
