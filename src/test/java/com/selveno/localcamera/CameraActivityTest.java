package com.selveno.localcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.session.ActivityStack;

import dialog.AlertDialogHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The capture screen asks for the camera first, explaining why, and reports back to its caller. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @After
    public void tearDown() {
        ActivityStack.getInstance().getActivityList().clear();
    }

    @Test
    public void theCallerStartsItForAResultAndItExplainsTheCameraRequest() {
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CameraActivity.start2(caller, 0, 15);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(15000, intent.getIntExtra("maxRecord", 0));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        assertTrue(AlertDialogHelper.getInstance(camera).isShowing());
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
    }
}
