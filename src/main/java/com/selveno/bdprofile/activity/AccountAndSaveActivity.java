/*
 * Shows the account and security page under a translucent status bar, its top padding set from the
 * status bar height that the base class reports. It has three buttons: back closes the page, one
 * opens UserProfileActivity and one starts ForgetPhoneCheckActivity.
 */
package com.selveno.bdprofile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.LinearLayout;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdprofile.R;

import statusbar.StatusBarUtil;

/**
 * Account and security (from the settings screen): editing the profile, and changing the
 * password through the SMS check of ForgetPhoneCheckActivity.
 */
public class AccountAndSaveActivity extends NeedLoginActivity {
    private LinearLayout pageLayout;

    /**
     * Entry point for other screens; the plain Intent carries no extras, since this page reads
     * none.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AccountAndSaveActivity.class));
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        // The status bar colour is a transparent colour, so content would run under the bar;
        // onStatusBarHeight below pushes it down.
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_account_and_save);
        pageLayout = findViewById(R.id.page_out);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.edit_profile).setOnClickListener(v -> UserProfileActivity.start(this));
        findViewById(R.id.change_password).setOnClickListener(
                v -> startActivity(new Intent(this, ForgetPhoneCheckActivity.class)));
    }

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        // Only the top is padded, by the height given, so the header sits just under the status
        // bar.
        pageLayout.setPadding(0, statusBarHeight, 0, 0);
    }
}
