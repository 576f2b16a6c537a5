/*
 * Reads the phone, SMS code and token from the intent extras and sends them with the new password
 * to ResetPasswordRequest. The submit button is disabled while the request runs and enabled again
 * in the callback's finish; on success a toast asks the user to sign in again, the login screen
 * opens and this screen closes.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;

import app.login.ResetPasswordRequest;
import app.toast.ToastUtil;
import callbacks.VoidCallback;
import navigation.AppNavigator;
import statusbar.StatusBarUtil;

/**
 * Second step of password recovery: the new password, typed twice, is sent with the phone, the
 * SMS code and its token from ForgetPhoneCheckActivity. On success the login screen opens.
 */
public class ResetPasswordActivity extends BaseActivity {
    private EditText passwordInput;
    private EditText confirmInput;
    private Button submitButton;
    private ImageView backButton;
    private FrameLayout pageLayout;

    /**
     * These three come only from the intent in initData; a missing extra stays null and is sent as
     * is.
     */
    private String smsToken;
    private String phone;
    private String code;
    private ResetPasswordRequest request;

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_reset_password);
        passwordInput = findViewById(R.id.new_pwd);
        confirmInput = findViewById(R.id.confirm_pwd);
        submitButton = findViewById(R.id.sub_btn);
        backButton = findViewById(R.id.back_btn);
        pageLayout = findViewById(R.id.page_out);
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
        pageLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        smsToken = intent.getStringExtra("smsToken");
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        request = new ResetPasswordRequest(this, this, new VoidCallback() {
            @Override
            public void onDone() {
                ToastUtil.show("密码修改成功，请重新登录");
                // The login screen is opened before this one closes, so the user lands on it
                // directly.
                AppNavigator.toLogin(ResetPasswordActivity.this);
                ResetPasswordActivity.this.finish();
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                submitButton.setEnabled(true);
            }
        });
        backButton.setOnClickListener(v -> finish());
        submitButton.setOnClickListener(this::onSubmit);
    }

    private void onSubmit(View view) {
        String password = passwordInput.getText().toString();
        // Only emptiness is checked; there is no length or character rule here.
        if (password.isEmpty()) {
            ToastUtil.show("请输入新密码");
            return;
        }
        // Compared exactly, without trimming, so a trailing space makes the two differ.
        if (!password.equals(confirmInput.getText().toString())) {
            ToastUtil.show("两次输入的密码不一致");
            return;
        }
        // Enabled again in the callback's finish, whether the reset succeeds or fails.
        submitButton.setEnabled(false);
        request.submitReset(phone, password, code, smsToken, null);
    }
}
