/*
 * Shows a BottomSelectWidowButtonStyle sheet with two names and takes rows straight from its
 * ListView adapter. It clicks the second row and checks that the listener gets index 1. Then
 * setView gives the open sheet three names, and the same ListView's adapter reports them.
 */
package com.selveno.bdviews.pop;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.bdviews.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The file-source sheet of the web pages: names in, the tapped index out, reused with new names. */
@RunWith(RobolectricTestRunner.class)
public class BottomSelectWidowButtonStyleTest {

    @Test
    public void aTapReportsTheIndexAndTheSheetTakesNewNames() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomSelectWidowButtonStyle sheet = new BottomSelectWidowButtonStyle(activity, List.of("上传", "拍摄"));
        List<Integer> taps = new ArrayList<>();
        // Collects every reported index, so a double report or a wrong index would show.
        sheet.setItemClickListener(taps::add);
        sheet.show();
        ListView list = sheet.findViewById(R.id.list);
        // Builds the row with getView instead of waiting for the list to lay out its children.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("拍摄", ((TextView) second).getText().toString());
        // The row made by the adapter is expected to carry the sheet's click handling.
        second.performClick();
        assertEquals(List.of(1), taps);

        // The ListView found earlier is reused, so the new names must reach that list's adapter.
        sheet.setView(List.of("相册", "相机", "文件"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("文件", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
    }
}
