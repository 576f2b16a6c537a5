package com.selveno.newcircle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.selveno.newcircle.R;

import java.util.ArrayList;
import java.util.List;

import emoji.EmojiSpans;

/**
 * The bottom input bar of comments, replies and live chat. showInput puts text in the input (for
 * example "@name " to answer someone) and opens the bar with the keyboard (type 0) or with the
 * emoji panel (type 1); the emoji button switches between the two. Send hands the trimmed text to
 * OnTextSendListener.onTextSend and closes the bar (an empty text is not sent); closing it any
 * other way hands the text to OnTextSendListener.dismiss.
 */
public class OperationTextMsgDialog extends Dialog {
    public static final int TYPE_KEYBOARD = 0;
    public static final int TYPE_EMOJI = 1;

    private final EditText input;
    private final GridView emojiPanel;
    private OnTextSendListener listener;
    private boolean sent;

    public interface OnTextSendListener {
        void onTextSend(String msg);

        /** The bar closed without sending; msg is the text it held. */
        void dismiss(String msg);
    }

    public OperationTextMsgDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog_operation_text_msg);
        input = findViewById(R.id.et_input_message);
        emojiPanel = findViewById(R.id.gv_emoji);
        List<String> emojis = new ArrayList<>();
        for (int i = 0; i < EmojiSpans.emojiMap.size(); i++) {
            emojis.add(new String(Character.toChars(EmojiSpans.emojiMap.keyAt(i))));
        }
        emojiPanel.setAdapter(new ArrayAdapter<>(context, R.layout.item_operation_emoji, emojis));
        emojiPanel.setOnItemClickListener((parent, view, position, id) ->
                input.getText().insert(input.getSelectionStart(), emojis.get(position)));
        findViewById(R.id.iv_emoji).setOnClickListener(v ->
                showPanel(emojiPanel.getVisibility() == View.VISIBLE ? TYPE_KEYBOARD : TYPE_EMOJI));
        TextView send = findViewById(R.id.tv_send);
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            sent = true;
            if (listener != null) {
                listener.onTextSend(text);
            }
            input.setText("");
            dismiss();
        });
        setOnDismissListener(d -> {
            if (!sent && listener != null) {
                listener.dismiss(input.getText().toString());
            }
            sent = false;
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.listener = listener;
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    /** Opens the bar holding text, with the keyboard (TYPE_KEYBOARD) or the emoji panel (TYPE_EMOJI). */
    public void showInput(String text, int type) {
        input.setText(text == null ? "" : text);
        input.setSelection(input.getText().length());
        show();
        showPanel(type);
    }

    private void showPanel(int type) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.requestFocus();
        if (type == TYPE_EMOJI) {
            emojiPanel.setVisibility(View.VISIBLE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
            }
        } else {
            emojiPanel.setVisibility(View.GONE);
            if (imm != null) {
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
