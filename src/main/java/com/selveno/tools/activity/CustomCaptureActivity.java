package com.selveno.tools.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/** The app's QR/bar code scanner screen (zxing's capture screen, declared in the manifest). */
public class CustomCaptureActivity extends CaptureActivity {
}
