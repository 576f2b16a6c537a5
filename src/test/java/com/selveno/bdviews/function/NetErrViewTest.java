/*
 * Builds a NetErrView directly and gives it a counting retry callback and an error text. It checks
 * that the text view shows the text and that one click on the retry button runs the callback once.
 */
package com.selveno.bdviews.function;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.selveno.bdviews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetErrViewTest {

    @Test
    public void theRetryButtonRunsTheRetryAndTheMessageFollowsTheError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetErrView view = new NetErrView(activity);
        // A one-element array, since a lambda cannot change a local int but can change an array
        // slot.
        int[] retries = {0};
        view.setClickListener(() -> retries[0]++);
        view.setText("连接超时");
        assertEquals("连接超时", ((TextView) view.findViewById(R.id.net_err_text)).getText().toString());
        view.findViewById(R.id.net_err_retry).performClick();
        assertEquals(1, retries[0]);
    }
}
