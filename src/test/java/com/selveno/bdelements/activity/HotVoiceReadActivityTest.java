/*
 * Opens HotVoiceReadActivity with a list of three items and a start position, then follows the
 * index label and title as next is pressed. The position extra is zero-based, while the label
 * counts from one, and next stops at the last item rather than wrapping.
 */
package com.selveno.bdelements.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.DigitalServices;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotVoiceReadActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsAtTheTappedTitleAndNextStopsAtTheLast() {
        ArrayList<DigitalServices> items = new ArrayList<>();
        for (String title : new String[]{"一", "二", "三"}) {
            // Only articleTitle is set, since it is the one field this screen is checked on.
            items.add(new Gson().fromJson("{\"articleTitle\":\"" + title + "\"}", DigitalServices.class));
        }
        Intent intent = new Intent(app, HotVoiceReadActivity.class)
                .putExtra(HotVoiceReadActivity.EXTRA_LIST, items)
                .putExtra(HotVoiceReadActivity.EXTRA_POSITION, 1);
        HotVoiceReadActivity activity = Robolectric.buildActivity(HotVoiceReadActivity.class, intent).setup().get();
        TextView index = activity.findViewById(R.id.read_index);
        TextView title = activity.findViewById(R.id.read_title);
        // Position 1 shows as 2/3: the label is the position plus one, over the list size of 3.
        assertEquals("2/3", index.getText().toString());
        assertEquals("二", title.getText().toString());

        // These are two presses from the second item: the first reaches the third, and the second
        // is expected to leave it there rather than wrap to 1/3.
        activity.findViewById(R.id.read_next).performClick();
        activity.findViewById(R.id.read_next).performClick();

        assertEquals("3/3", index.getText().toString());
        assertEquals("三", title.getText().toString());
    }
}
