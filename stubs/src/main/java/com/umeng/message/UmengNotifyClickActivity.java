// Stand-in for Umeng push (com.umeng.umsdk:push), not served by any registry in a usable version.
package com.umeng.message;

import android.app.Activity;

/** Base of the screen that vendor-channel notification taps open: a plain Activity. */
public class UmengNotifyClickActivity extends Activity {
}
