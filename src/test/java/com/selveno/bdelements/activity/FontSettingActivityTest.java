/*
 * Checks that the font size picked in FontSettingActivity is saved to preferences and checked
 * again when a new instance opens.
 */
package com.selveno.bdelements.activity;

import static org.junit.Assert.*;

import android.content.Context;
import android.widget.RadioGroup;

import com.selveno.bdelements.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontSettingActivityTest {

    @Test
    public void theChosenSizeIsKeptAndShownAgainNextTime() {
        FontSettingActivity first = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        // With nothing saved yet, the normal size is the checked button.
        assertEquals(R.id.font_normal, ((RadioGroup) first.findViewById(R.id.font_sizes)).getCheckedRadioButtonId());

        ((RadioGroup) first.findViewById(R.id.font_sizes)).check(R.id.font_huge);

        // Checking a radio button saves at once, with no confirm step: the huge size is stored as
        // level 3 in the fontSetting preferences.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("fontSetting", Context.MODE_PRIVATE).getInt("level", -1));
        FontSettingActivity again = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        assertEquals(R.id.font_huge, ((RadioGroup) again.findViewById(R.id.font_sizes)).getCheckedRadioButtonId());
    }
}
