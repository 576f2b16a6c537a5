/*
 * Follows one picture selection from start to end. A caller starts ImageSelectActivity for a
 * result, and the picker in turn starts the system content chooser for several images. A result
 * holding two Uris in ClipData is fed back. The picker then finishes with RESULT_OK, and its
 * result Intent carries the type and both Uris. Each hop is made by hand, by taking the Intent
 * Robolectric recorded and building the next activity from it.
 */
package com.selveno.fileselector.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The picker asks the system for pictures and hands the chosen ones back to the screen that asked. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectActivityTest {
    @Test
    public void chosenPicturesGoBackToTheCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageSelectActivity.startSelect(caller, 9, ImageSelectActivity.TYPE_IMAGES);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ImageSelectActivity.REQUEST_CODE, request.requestCode);

        // Built from the caller's own Intent, so any extras the picker reads at start are present.
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, request.intent).setup().get();
        // The chooser is started during setup, so its request is already recorded.
        Intent system = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        assertEquals("image/*", system.getType());
        assertTrue(system.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        Uri a = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");
        Uri b = Uri.parse("content://com.android.providers.media.documents/document/image%3A2");
        // The two Uris go into ClipData, the form a multiple selection comes back in.
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the result as if the chooser had returned it, matched to the request by the
        // same Intent.
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, picked);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(ImageSelectActivity.TYPE_IMAGES, result.getIntExtra("type", 0));
        // The Uris come back in their chosen order under the image_selects key.
        List<Uri> chosen = result.getParcelableArrayListExtra("image_selects");
        assertEquals(List.of(a, b), chosen);
    }
}
