/*
 * The login screen that AppNavigator.toLogin opens. LoginParam.loginType chooses how: phone or
 * user name with a password (LOGIN_PASSWORD), or phone with an SMS code (LOGIN_CODE) that
 * VerifyCodePresenter sends, with the 60 s resend wait of ForgetPhoneCheckActivity. The agree box
 * must be ticked first. A login first loads the login captcha settings: when they ask for a
 * captcha and the app has one (AppConfig.captchaId), its result is checked by
 * UsernameCaptchaRequest and the lot number goes with the login. LoginPresenter then signs in; its
 * saveLoginUser stores the user and opens the main screen, and this screen closes.
 */
package com.selveno.bdprofile.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.login.CaptchaLoginConfigPresenter;
import app.login.LoginPresenter;
import app.login.UsernameCaptchaRequest;
import app.login.VerifyCodePresenter;
import app.toast.ToastUtil;
import app.util2.DeviceUtils;

import callbacks.JsonCallback;

import captcha.CaptchaHelper;

import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.entity.CaptchaConfig;
import com.selveno.bdprofile.entity.LoginParam;

import config.AppConfig;

import crypto.AuthUtils;

import navigation.AppNavigator;

import validate.PhoneValidator;

import wechat.WxLoginRequest;

/**
 * A login runs through a chain of callbacks: submit builds param and disables the button, the
 * captcha settings decide between captcha and login, and each request's error path enables the
 * button again.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These values go into LoginParam.loginType; switchLoginType flips between exactly these two.
     */
    public static final int LOGIN_PASSWORD = 1;
    public static final int LOGIN_CODE = 2;
    /** The SMS code type of a login (ForgetPhoneCheckActivity asks for type 0, a password reset's). */
    private static final int SMS_TYPE_LOGIN = 1;

    private EditText usernameInput;
    private EditText passwordInput;
    private TextView msgButton;
    private Button loginButton;
    private TextView switchButton;
    private CheckBox agreeBox;

    /**
     * Starts in password mode, which matches the layout until the first switch.
     */
    public int loginType = LOGIN_PASSWORD;
    /** Set once an SMS code was sent; a code login needs it. */
    private String smsToken;
    private CountDownTimer countdown;
    /**
     * Built anew by each submit, then changed in place by the captcha step (lot number) and read
     * by login, so a login always sends the fields of the latest submit.
     */
    private LoginParam param;

    private VerifyCodePresenter smsPresenter;
    private CaptchaLoginConfigPresenter captchaConfigLoader;
    private UsernameCaptchaRequest captchaRequest;
    /**
     * Stays null when no captcha id is configured; the settings callback tests for null before
     * showing a captcha.
     */
    private CaptchaHelper captchaHelper;
    private LoginPresenter loginPresenter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_login);
        usernameInput = findViewById(R.id.login_username);
        passwordInput = findViewById(R.id.login_password);
        msgButton = findViewById(R.id.msg_btn);
        loginButton = findViewById(R.id.login_button);
        switchButton = findViewById(R.id.login_switch);
        agreeBox = findViewById(R.id.agree_check);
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
    public void initListener() {
        for (int id : new int[]{R.id.back_btn, R.id.msg_btn, R.id.login_button, R.id.login_switch,
                R.id.forget_pwd, R.id.user_agree, R.id.private_asignment, R.id.wx_login}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        // As in ForgetPhoneCheckActivity: without a captcha id there is no captcha to show.
        if (AppConfig.captchaId != null && !AppConfig.captchaId.isEmpty()) {
            captchaHelper = new CaptchaHelper(this);
            captchaHelper.setListeners(new CaptchaHelper.Listener() {
                @Override
                public void onValidate(String validate, int state) {
                    // The captcha is checked against the raw trimmed user name in the field, not
                    // the encrypted copy in param; the lot number comes back in captchaRequest's
                    // onObject.
                    captchaRequest.verifyCaptcha(usernameInput.getText().toString().trim(), validate);
                }

                @Override
                public void onError(String error) {
                    ToastUtil.show(error);
                    // submit disabled the button, so a captcha failure must enable it again or the
                    // user could not retry.
                    loginButton.setEnabled(true);
                }
            });
        }
        // Each successful send keeps the newest token and restarts the 60 s wait; an error falls
        // to Callback.error.
        smsPresenter = new VerifyCodePresenter(this, this, new Callback() {
            @Override
            public void onObject(Object token) {
                smsToken = (String) token;
                startCountdown();
            }
        });
        captchaConfigLoader = new CaptchaLoginConfigPresenter(this, this, new Callback() {
            @Override
            public void onObject(Object config) {
                // The same test as ForgetPhoneCheckActivity's: a captcha when the flag is 1.
                if (((CaptchaConfig) config).getCaptchaEnabled() == 1 && captchaHelper != null) {
                    // The captcha result arrives in onValidate above, which goes on to the captcha
                    // check and then to the login.
                    captchaHelper.show(0);
                } else {
                    login();
                }
            }

            @Override
            public void error(int code, String message) {
                // Without the settings the login goes on without a captcha.
                login();
            }
        });
        // A refused captcha check reaches Callback.error, which shows the message and enables the
        // button again.
        captchaRequest = new UsernameCaptchaRequest(this, this, new Callback() {
            @Override
            public void onObject(Object lotNumber) {
                param.setLotNumber((String) lotNumber);
                login();
            }
        });
        // Here finish is the presenter's end-of-request hook, not Activity.finish, which is why
        // success calls LoginActivity.this.finish itself; the button is enabled again in that
        // hook.
        loginPresenter = new LoginPresenter(this, new LoginPresenter.LoginView() {
            @Override
            public void onLoginSuccess(User user) {
                LoginActivity.this.finish();
            }

            @Override
            public void error(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void finish() {
                loginButton.setEnabled(true);
            }
        });
    }

    /** A request's callback: a refusal is shown and the login can be tried again. */
    private abstract class Callback implements JsonCallback {
        @Override
        public void error(int code, String message) {
            ToastUtil.show(message);
            loginButton.setEnabled(true);
        }

        @Override
        public void finish() {
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.msg_btn) {
            // The SMS code goes to the number typed in the user name field, which in code mode
            // holds the phone.
            String phone = usernameInput.getText().toString().trim();
            if (checkPhone(phone)) {
                smsPresenter.sendSmsCode(phone, SMS_TYPE_LOGIN);
            }
        } else if (id == R.id.login_button) {
            submit();
        } else if (id == R.id.login_switch) {
            switchLoginType();
        } else if (id == R.id.forget_pwd) {
            startActivity(new Intent(this, ForgetPhoneCheckActivity.class));
        } else if (id == R.id.user_agree) {
            AppNavigator.openUrl(USER_AGREEMENT_URL, this);
        } else if (id == R.id.private_asignment) {
            AppNavigator.openUrl(PRIVACY_POLICY_URL, this);
        } else if (id == R.id.wx_login) {
            // WeChat login is handed wholly to WxLoginRequest; this screen does not watch its
            // result.
            new WxLoginRequest(this).login();
        }
    }

    /**
     * Empty input and a bad format get separate messages; the empty check comes first, so "" never
     * reaches PhoneValidator.
     */
    private boolean checkPhone(String phone) {
        if (phone.isEmpty()) {
            ToastUtil.show("请填写手机号");
            return false;
        }
        if (!PhoneValidator.isValid(phone)) {
            ToastUtil.show("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    private void switchLoginType() {
        // For example, from LOGIN_PASSWORD (1) the toggle gives LOGIN_CODE (2), and the next press
        // gives 1 again.
        loginType = loginType == LOGIN_PASSWORD ? LOGIN_CODE : LOGIN_PASSWORD;
        boolean code = loginType == LOGIN_CODE;
        switchButton.setText(code ? "密码登录" : "验证码登录");
        usernameInput.setHint(code ? "请输入手机号" : getString(R.string.login_username_hint));
        passwordInput.setHint(code ? "请输入验证码" : getString(R.string.login_password_hint));
        // A code gets a number keyboard; a password gets masked text input.
        passwordInput.setInputType(code ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Cleared so that a typed password is not sent as a code, or a code as a password.
        passwordInput.setText("");
        msgButton.setVisibility(code ? View.VISIBLE : View.GONE);
    }

    /** Checks the fields, then loads the captcha settings, which go on to the login. */
    private void submit() {
        String username = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The agreement is checked before any field, so its message wins even when the fields are
        // empty.
        if (!agreeBox.isChecked()) {
            ToastUtil.show("请先阅读并同意用户协议和隐私政策");
            return;
        }
        if (loginType == LOGIN_CODE) {
            if (!checkPhone(username)) {
                return;
            }
            // A code login needs a token from a send made earlier on this screen.
            if (smsToken == null) {
                ToastUtil.show("请先获取验证码");
                return;
            }
            if (password.isEmpty()) {
                ToastUtil.show("验证码不能为空");
                return;
            }
        } else if (username.isEmpty() || password.isEmpty()) {
            ToastUtil.show(getString(R.string.login_input_empty));
            return;
        }
        param = new LoginParam();
        param.setUsername(AuthUtils.encrypt(username));
        // In code mode the password field holds the SMS code, so the code travels as the encrypted
        // password.
        param.setPassword(AuthUtils.encrypt(password));
        param.setLoginType(loginType);
        // The device id is encrypted like the credentials; model and brand go in plain.
        param.setDistinguish(AuthUtils.encrypt(DeviceUtils.getDeviceId(this, false)));
        param.setEquipment(DeviceUtils.getSystemModel());
        param.setManufacturer(DeviceUtils.getDeviceBrand());
        // Stops a second submit while the chain runs; every end of the chain enables the button
        // again.
        loginButton.setEnabled(false);
        captchaConfigLoader.loadCaptchaLoginConfig();
    }

    private void login() {
        // Uses param as the last submit left it, with the lot number if a captcha was passed.
        loginPresenter.login(param);
    }

    /** The resend wait of ForgetPhoneCheckActivity: greyed out, counting down from 60 s. */
    private void startCountdown() {
        msgButton.setClickable(false);
        msgButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_ge1_r3, getTheme()));
        msgButton.setTextColor(Color.parseColor("#999999"));
        // Cancelling the old timer stops two timers from writing the label at once after a quick
        // resend.
        if (countdown != null) {
            countdown.cancel();
        }
        // 60000 ms in all with a tick every 1000 ms.
        countdown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // 59 first, as in ForgetPhoneCheckActivity.
                msgButton.setText((left - 1) / 1000 + "s重新获取");
            }

            @Override
            public void onFinish() {
                // Restores the clickable state, theme background, white text and label that
                // startCountdown replaced.
                msgButton.setClickable(true);
                msgButton.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.square_theme_r3, getTheme()));
                msgButton.setTextColor(Color.WHITE);
                msgButton.setText("获取验证码");
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so onTick no longer writes to the views of a destroyed screen, and
        // releases the captcha helper.
        if (countdown != null) {
            countdown.cancel();
        }
        if (captchaHelper != null) {
            captchaHelper.destroy();
        }
        super.onDestroy();
    }
}
