/*
 * Opens an InputTextMsgDialog whose listener records sent texts and dismissed drafts in two lists,
 * with a confirm label and a maximum of 5. It then checks the two ways the dialog closes. Confirm
 * passes the text, cut to the maximum, to onTextSend. Dismissing without confirming hands the
 * current text to dismiss instead. Each test idles the main looper before asserting, so callbacks
 * posted there have run.
 */
package com.selveno.bdviews.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputTextMsgDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled only by the listener, and empty at the start of each test since JUnit makes a new
     * instance per test.
     */
    private final List<String> sent = new ArrayList<>();
    private final List<String> drafts = new ArrayList<>();

    private InputTextMsgDialog open() {
        InputTextMsgDialog dialog = new InputTextMsgDialog(activity, R.style.asdk_dialog_center);
        dialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void dismiss(String msg) {
                drafts.add(msg);
            }

            @Override
            public void onTextSend(String msg) {
                sent.add(msg);
            }
        });
        dialog.setConfirmText("确定");
        // With a maximum of 5, the typed "hello world" is expected to arrive as its first five
        // characters.
        dialog.setMaxNumber(5);
        dialog.show();
        return dialog;
    }

    @Test
    public void confirmSendsTheTextCutToTheMaximumAndCloses() {
        InputTextMsgDialog dialog = open();
        ((EditText) dialog.findViewById(R.id.input_text)).setText("hello world");
        dialog.findViewById(R.id.input_confirm).performClick();
        // Runs whatever the click posted to the main thread before the lists are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hello"), sent);
        assertTrue(drafts.isEmpty());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingWithoutSendingHandsBackTheDraft() {
        InputTextMsgDialog dialog = open();
        // The draft goes in through the dialog's own setText rather than through the EditText.
        dialog.setText("draft");
        dialog.dismiss();
        // Dismissal callbacks may be posted, so the looper is drained before the draft is looked
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("draft"), drafts);
        assertTrue(sent.isEmpty());
    }
}
