/*
 * Builds MyAlertDialog through its AlertBuilder and checks how the shown dialog behaves. The
 * builder's texts land in the confirm and message views, and a button click closes the dialog and
 * runs its listener. A one-button alert that is not cancelable hides the cancel button and ignores
 * back. setMessage changes a dialog that is already showing.
 */
package com.selveno.bdviews.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyAlertDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aButtonClosesTheDialogAndThenRunsItsListener() {
        // Records which listener ran, so a click that fired both or neither would fail the check.
        List<String> clicks = new ArrayList<>();
        MyAlertDialog dialog = new MyAlertDialog.AlertBuilder(activity).setTitle("提示").setMessage("下载完成，是否查看？")
                .setPositiveButton("是", v -> clicks.add("yes"))
                .setNegativeButton("否", v -> clicks.add("no"))
                .create();
        dialog.show();
        TextView positive = dialog.findViewById(R.id.confirm);
        assertEquals("是", positive.getText().toString());
        assertEquals("下载完成，是否查看？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The click is handled synchronously, so the checks follow with no looper idling.
        positive.performClick();
        assertEquals(List.of("yes"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aOneButtonAlertHidesTheOtherAndStaysOpenOnBackWhenNotCancelable() {
        MyAlertDialog dialog = new MyAlertDialog.AlertBuilder(activity).setTitle("提示").setMessage("用户不存在或已注销")
                .setCancelable(false).setPositiveButton("关闭", v -> { }).create();
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        // With setCancelable(false), a back press is expected to leave the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Also confirms no other dialog was shown in its place.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theMessageOfAShowingDialogCanChange() {
        // WebJsBridge counts down the location reports in one dialog without buttons.
        MyAlertDialog dialog = new MyAlertDialog.AlertBuilder(activity).setTitle("提示")
                .setMessage("正在发送位置信息..剩余3条").setCancelable(true).create();
        dialog.show();
        dialog.setMessage("正在发送位置信息..剩余2条");
        assertEquals("正在发送位置信息..剩余2条", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // With no buttons set, the row holding the confirm button is gone, so the check goes
        // through its parent rather than the button.
        assertEquals(View.GONE, ((View) dialog.findViewById(R.id.confirm).getParent()).getVisibility());
    }
}
