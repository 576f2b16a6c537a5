/*
 * Handles the first step of phone-based password recovery: the user enters a phone number,
 * requests an SMS code, types it in, and submits. sendCaptcha checks the number, loads the captcha
 * config, then either shows the captcha, whose result goes to validateCaptcha, or asks for the SMS
 * directly. When the SMS presenter returns a token, the token is stored and a 60-second resend
 * countdown starts. A Timer thread posts message 22 every second to CountdownHandler, which calls
 * refreshCountdown on the main thread. Submitting requires that token and passes the token, phone
 * and code to ResetPasswordActivity.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.login.CaptchaConfigPresenter;
import app.login.VerifyCodePresenter;

import captcha.CaptchaHelper;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CaptchaConfig;

import config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import app.toast.ToastUtil;

import callbacks.JsonCallback;

import statusbar.StatusBarUtil;

import validate.PhoneValidator;

import org.json.JSONException;

public class ForgetPhoneCheckActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private TextView msgButton;
    private Button submitButton;
    private ImageView backButton;
    private FrameLayout pageLayout;


    /**
     * Created while the activity is being built on the main thread, so its messages, and the view
     * updates they trigger, run there; it holds the activity only weakly, so the activity can
     * still be collected.
     */
    private CountdownHandler handler = new CountdownHandler(this);

    /**
     * Seconds left before the code can be requested again; it is set back to 60 when the countdown
     * reaches zero.
     */
    private int countdown = 60;
    private Timer countdownTimer;
    private TimerTask countdownTask;

    /**
     * Stays null until an SMS send succeeds, and goToResetPassword refuses to continue without it.
     */
    private String smsToken;
    private VerifyCodePresenter smsPresenter;

    private CaptchaHelper captchaHelper;

    private String phone;
    private String code;
    private CaptchaConfigPresenter captchaLoader;

    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        // Without a captcha id no helper is built, so sendCaptcha's captcha branch is never taken
        // and the SMS is requested directly.
        if (!TextUtils.isEmpty(AppConfig.captchaId)) {
            captchaHelper = new CaptchaHelper(this);
            captchaHelper.setListeners(new CaptchaHelper.Listener() {
                @Override
                public void onValidate(String validate, int state) {
                    // Reads the phone field again at validation time rather than reusing the value
                    // checked in sendCaptcha.
                    String phone = phoneInput.getText().toString();
                    smsPresenter.validateCaptcha(validate,phone);
                }

                @Override
                public void onError(String error) {
                    // Captcha errors are ignored.
                }
            });
        }
        smsPresenter = new VerifyCodePresenter(this, this, new JsonCallback() {
            @Override
            public void onObject(Object obj) {
                // A successful send delivers its token as a String.
                handleSent((String)obj);
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {

            }

            // Disables and greys out the resend button, then schedules a tick every 1000 ms
            // starting at once; Timer(true) uses a daemon thread, and ticks go through the handler
            // because views must only be touched on the main thread.
            public void handleSent(String token) {
                smsToken = token;
                msgButton.setClickable(false);
                msgButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3,getTheme()));
                msgButton.setTextColor(Color.parseColor("#999999"));
                //执行统一定时器计时
                countdownTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendMessage(handler.obtainMessage(22));
                    }
                };
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownTimer = new Timer(true);
                countdownTimer.schedule(countdownTask, 0, 1000);
            }
        });
        submitButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        this.setContentView(R.layout.activity_forget_phone_check);
        phoneInput = this.findViewById(R.id.phone);
        passwordInput = this.findViewById(R.id.pwd);
        msgButton = this.findViewById(R.id.msg_btn);
        submitButton = this.findViewById(R.id.sub_btn);
        backButton = this.findViewById(R.id.back_btn);
        pageLayout = this.findViewById(R.id.page_out);
    }

    @Override
    public void onStatusBarHeight(int statusBarHeight) {
        pageLayout.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * The first tick fires immediately and shows 59, so after 60 ticks the count reaches 0 and the
     * button is restored.
     */
    public void refreshCountdown() {
        countdown--;
        msgButton.setText(countdown + "s重新获取");
        if (countdown == 0) {
            // Cancelling ends this timer's thread, so each new send creates a fresh Timer and
            // task.
            countdownTimer.cancel();
            msgButton.setClickable(true);
            msgButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_theme_r3, getTheme()));
            msgButton.setTextColor(Color.WHITE);
            msgButton.setText("获取验证码");
            countdown = 60;
        }
    }

    private void sendCaptcha() {
        final String phone = phoneInput.getText().toString();
        // The empty check comes before PhoneValidator so that a blank field gets its own message.
        if ("".equals(phone)) {
            ToastUtil.show("请填写手机号");
            return;
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return;
        }
        // The config presenter is built on the first request and reused for later ones.
        if (captchaLoader == null) {
            captchaLoader = new CaptchaConfigPresenter(this, this, new JsonCallback() {
                @Override
                public void error(int code, String message) {
                    // If the captcha config cannot be loaded, the SMS is requested without a
                    // captcha.
                    smsPresenter.sendSmsCode(phoneInput.getText().toString(), 0);
                }

                @Override
                public void finish() {

                }

                @Override
                public void onObject(Object obj) throws UnsupportedEncodingException, JSONException {
                    handleConfig((CaptchaConfig) obj);
                }

                public void handleConfig(CaptchaConfig config) throws UnsupportedEncodingException, JSONException {
                    // The captcha is shown only when a config arrived, its enabled flag is 1, and
                    // a helper exists; in every other case the SMS is sent directly.
                    if (config != null && config.getCaptchaEnabled() == 1 && captchaHelper != null) {
                        captchaHelper.show(0);
                        return;
                    }
                    smsPresenter.sendSmsCode(phoneInput.getText().toString(), 0);
                }
            });
        }
        captchaLoader.loadCaptchaConfig();
    }


    private void goToResetPassword() {
        phone = phoneInput.getText().toString();
        code = passwordInput.getText().toString();

        // The token must come from an earlier successful send, and the code must be non-empty; the
        // phone is not validated again here.
        if (smsToken == null) {
            ToastUtil.show("请先获取验证码");
            return;
        }
        if (code.isEmpty()) {
            ToastUtil.show("验证码不能为空");
            return;
        }

        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("smsToken", smsToken);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        startActivity(intent);
        // Finishing here means the back button on the reset screen does not return to this step.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the three views that were given this listener in
        // initData.
        if (v == submitButton) {
            goToResetPassword();

        } else if (v == msgButton) {
            sendCaptcha();
        }else if (v == backButton){
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes only when a captcha helper was created.
        if (captchaHelper != null) {
            captchaHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (captchaHelper != null) {
            captchaHelper.destroy();
        }
    }

    private static final String CLASS_NAME = ForgetPhoneCheckActivity.class.getName();

    // Ticks the resend countdown on the main thread once per timer message.
    public static class CountdownHandler extends Handler {
        public final WeakReference activityRef;

        public CountdownHandler(ForgetPhoneCheckActivity mActivity) {
            activityRef = new WeakReference(mActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // 22 is the code the countdown task sends, and any other message is ignored.
            if (msg.what == 22) {
                // get() returns null once the activity has been collected, and then the tick is
                // dropped.
                ForgetPhoneCheckActivity mActivity = (ForgetPhoneCheckActivity) activityRef.get();
                super.handleMessage(msg);
                if (mActivity != null) {
                    mActivity.refreshCountdown();
                }

            }
        }
    }
}
