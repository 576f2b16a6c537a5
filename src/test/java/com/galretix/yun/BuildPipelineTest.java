/*
 * Checks that app code and compiled resources work together under Robolectric. At xhdpi,
 * DisplayUtils.dpToPx must agree with the framework's conversion of a dimension resource, and a
 * typed array must have its expected length. The second test pins resource ids of the app and of
 * library packages to fixed integers.
 */
package com.galretix.yun;

import static org.junit.Assert.*;

import android.content.Context;
import app.util.DisplayUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The build itself: resources compiled by aapt with the first commit's ids, first-commit code run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void firstCommitCodeRunsOnTheAppResources() {
        Context ctx = RuntimeEnvironment.getApplication();
        // xhdpi has density 2.0, so 10 dp gives 20 px.
        assertEquals(20, DisplayUtils.dpToPx(ctx, 10));
        // Compares the helper with the framework's own conversion of the dp270 dimension at the
        // same density.
        assertEquals(ctx.getResources().getDimensionPixelSize(R.dimen.dp270), DisplayUtils.dpToPx(ctx, 270));
        assertEquals(5, ctx.getResources().obtainTypedArray(R.array.s640_960_pics).length());
    }

    @Test
    public void pinnedIdsKeepTheirFirstCommitValues() {
        // Fixed integers: any change in how ids are assigned fails here, including ids from
        // library packages.
        assertEquals(2131296281, R.id.about_us);
        assertEquals(2131492895, R.layout.acitvity_user_main_page);
        assertEquals(2131886098, R.style.AppThemeBlack);
        assertEquals(0x7f0104be, R.attr.my_service_name);   // attr keeps its entry index only
        assertEquals(2131297932, com.selveno.bdreport.R.id.report_types);
        assertEquals(0x7f0c04db, com.selveno.localcamera.R.layout.view_camera);
    }
}
