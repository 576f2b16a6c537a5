package com.selveno.localcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.lifecycle.ProcessCameraProvider;

import dialog.AlertDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;

/** The capture screen asks for the camera first, explaining why, reports back to its caller, and opens the camera once granted. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void theCallerStartsItForAResultAndItExplainsTheCameraRequest() {
        Activity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CameraActivity.start(caller, 0, 15);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(15000, intent.getIntExtra("maxRecord", 0));

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        assertTrue(AlertDialogHelper.getInstance(camera).isShowing());
        assertEquals(Manifest.permission.CAMERA, shadowOf(camera).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * A back camera as Robolectric's camera service holds it. Its streams (internal formats BLOB
     * 0x21 for JPEG, IMPLEMENTATION_DEFINED 0x22 for the preview, YUV 0x23) have a size within
     * the preview's display bound.
     */
    private static void addBackCamera(Application app) {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(1920, 1080))
                .addOutputSize(0x22, new Size(1920, 1080))
                .addOutputSize(0x22, new Size(320, 240))
                .addOutputSize(0x23, new Size(1920, 1080)).build());
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
    }

    @Test
    public void withTheCameraGrantedThePhotoCameraOpensWithItsPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        addBackCamera(app);

        // CameraMethods.open with PICTURE: type 1, a photo and the preview.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("type", 1)).setup().get();
        // CameraX starts on its own threads and retries on the (paused) clock.
        for (int i = 0; i < 100 && !camera.cameraProviderFuture.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ProcessCameraProvider provider = camera.cameraProviderFuture.get();
        assertTrue(provider.isBound(camera.imageCapture));
        assertNull(ShadowToast.getTextOfLatestToast());
        provider.shutdownAsync().get();
    }
}
