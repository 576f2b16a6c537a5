/*
 * Binds a phone to the WeChat user passed in the intent, reusing the forget-password layout with a
 * new title and button label. The user first sends an SMS code, which stores a token; submitting
 * then checks token and code and hands a bindPhone call to LoginAuthView.signIn, showing a loading
 * view until it fails or finishes. The screen closes when the sign-in finishes, and at once when
 * no user was passed.
 */
package com.selveno.bdprofile.activity;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdbase.entity.WXUser;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.view.LoginAuthView;

import app.login.VerifyCodePresenter;
import app.login.WxLoginApi;
import app.toast.ToastUtil;
import callbacks.JsonCallback;
import crypto.AuthUtils;
import network.ApiClient;
import statusbar.StatusBarUtil;
import validate.PhoneValidator;

/**
 * Binds a phone number to a WeChat account that has none (extra "user", the WXUser): the user
 * asks for an SMS code, types it and submits; the server binds the phone and signs the user in.
 */
public class UserPhoneBindActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView msgButton;
    private Button submitButton;
    private ImageView backButton;
    private FrameLayout pageLayout;

    private WXUser user;
    private String smsToken;
    private VerifyCodePresenter smsPresenter;

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_forget_phone_check);
        ((TextView) findViewById(R.id.title)).setText("绑定手机号");
        phoneInput = findViewById(R.id.phone);
        // In the reused layout the second field is the code field, though its id reads as a
        // password.
        codeInput = findViewById(R.id.pwd);
        msgButton = findViewById(R.id.msg_btn);
        submitButton = findViewById(R.id.sub_btn);
        submitButton.setText("绑定并登录");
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
        // Without a user there is no unionid to bind, so the screen closes before any listener is
        // attached.
        user = getIntent().getParcelableExtra("user");
        if (user == null) {
            finish();
            return;
        }
        // The token is stored and a toast confirms the send; unlike LoginActivity there is no
        // resend wait, so the button stays clickable.
        smsPresenter = new VerifyCodePresenter(this, this, new JsonCallback() {
            @Override
            public void onObject(Object obj) {
                smsToken = (String) obj;
                ToastUtil.show("验证码已发送");
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
            }
        });
        msgButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read untrimmed, unlike in LoginActivity.
        String phone = phoneInput.getText().toString();
        // Back is tested first so that an invalid phone never blocks leaving the screen.
        if (v == backButton) {
            finish();
        } else if (!PhoneValidator.isValid(phone)) {
            ToastUtil.show("请输入正确的手机号码");
        } else if (v == msgButton) {
            // Asks for SMS type 0, the same type that ForgetPhoneCheckActivity uses.
            smsPresenter.sendSmsCode(phone, 0);
        } else if (v == submitButton) {
            bind(phone, codeInput.getText().toString());
        }
    }

    private void bind(String phone, String code) {
        // The token must come from a send on this screen; the code only has to be non-empty.
        if (smsToken == null) {
            ToastUtil.show("请先获取验证码");
            return;
        }
        if (code.isEmpty()) {
            ToastUtil.show("验证码不能为空");
            return;
        }
        // Hidden again in onFail or in finish.
        showLoading("正在登录...");
        // The unionid and token go in plain, the phone and code encrypted, as in the other login
        // requests.
        LoginAuthView.signIn(this, ApiClient.getInstance(this).getRetrofit(false, false).create(WxLoginApi.class)
                .bindPhone(user.getUnionid(), AuthUtils.encrypt(phone), AuthUtils.encrypt(code), smsToken),
                new LoginAuthView.AuthListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure the screen stays open so the user can fix the code and try
                        // again.
                        hideLoading();
                        ToastUtil.show(msg);
                    }

                    @Override
                    public void finish() {
                        hideLoading();
                        // Closes this screen once signIn reports it is done.
                        UserPhoneBindActivity.this.finish();
                    }
                });
    }
}
