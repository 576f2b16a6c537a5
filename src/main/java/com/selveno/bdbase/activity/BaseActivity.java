package com.selveno.bdbase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.selveno.bdbase.R;
import com.selveno.bdviews.loading.CenterLoadingDialog;

import java.util.Map;

import app.router.RouteManager;
import app.session.ActivityStack;
import app.util2.PrivacyPrefs;
import navigation.AppNavigator;

/**
 * Base of every screen. onCreate runs the hooks in this order:
 * checkLaunch (false finishes the screen at once), then initParams, initView (sets the layout),
 * lockPortrait or unlockOrientation (a phone stays portrait, a tablet (smallest width 600dp and
 * more) may turn: see landscape), initListener, initData and loadData. Once the layout is set, the
 * window insets reach onWindowInsets, which hands the status bar height to onStatusBarHeight.
 * The screen is on ActivityStack from onCreate until it is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** The key this screen's class is known by (logs, players). */
    public String TAG = getClass().getSimpleName();
    /** True on a tablet: the screen follows the sensor instead of staying portrait. */
    public boolean landscape;

    private ActivityResultLauncher<Intent> resultLauncher;
    private ActivityResultCallback<ActivityResult> resultCallback;
    private ActivityResultLauncher<String[]> permissionLauncher;
    private ActivityResultCallback<Map<String, Boolean>> permissionCallback;
    private CenterLoadingDialog loadingDialog;
    /** A launch screen: once the user agrees to the privacy terms, the main screen replaces it. */
    private boolean newMain;
    private View privacyView;
    /** The pages the privacy agreement links to (the same as the settings screen's). */
    public static final String USER_AGREEMENT_URL = "https://pages.example/NRpaisss/NRfx_yinsi2.html?type=0";
    public static final String PRIVACY_POLICY_URL = "https://pages.example/NRpaisss/NRfx_yinsi2.html?type=2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkLaunch()) {
            finish();
            return;
        }
        ActivityStack.getInstance().pushActivity(this);
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            ActivityResultCallback<ActivityResult> callback = resultCallback;
            resultCallback = null;
            if (callback != null) {
                callback.onActivityResult(result);
            }
        });
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            ActivityResultCallback<Map<String, Boolean>> callback = permissionCallback;
            permissionCallback = null;
            if (callback != null) {
                callback.onActivityResult(result);
            }
        });
        landscape = getResources().getConfiguration().smallestScreenWidthDp >= 600;
        initParams();
        initView();
        if (landscape) {
            unlockOrientation();
        } else {
            lockPortrait();
        }
        View content = findViewById(android.R.id.content);
        if (content != null) {
            ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
                onWindowInsets(insets);
                return insets;
            });
            ViewCompat.requestApplyInsets(content);
        }
        initListener();
        initData();
        loadData();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        // Also drops the entries a subclass may have pushed itself.
        ActivityStack stack = ActivityStack.getInstance();
        while (stack.getActivityList().contains(this)) {
            stack.removeActivity(this);
        }
        super.onDestroy();
    }

    /** Whether this start should go on; false finishes the screen before any hook runs. */
    public boolean checkLaunch() {
        return true;
    }

    /** First hook, before the layout is set. */
    public void initParams() {
    }

    /** Sets the layout and looks up the views. */
    public void initView() {
    }

    /** Phone: keeps the screen portrait. */
    public void lockPortrait() {
    }

    /** Tablet: lets the screen turn with the device. */
    public void unlockOrientation() {
    }

    public void initListener() {
    }

    public void initData() {
    }

    /** Last hook of onCreate: the first load. */
    public void loadData() {
    }

    /** The window's insets; by default the status bar height goes to onStatusBarHeight. */
    public void onWindowInsets(WindowInsetsCompat insets) {
        onStatusBarHeight(insets.getInsets(WindowInsetsCompat.Type.systemBars()).top);
    }

    /** A screen that draws under the status bar pads its top by this height. */
    public void onStatusBarHeight(int height) {
    }

    /** Starts intent; callback gets its result. */
    public void launchForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        resultCallback = callback;
        resultLauncher.launch(intent);
    }

    /** Asks for permissions; callback gets each permission with whether it was granted. */
    public void requestPermissionsWithCallback(String[] permissions, ActivityResultCallback<Map<String, Boolean>> callback) {
        permissionCallback = callback;
        permissionLauncher.launch(permissions);
    }

    /** Shows a blocking loading dialog with message (one at a time). */
    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new CenterLoadingDialog(this);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Marks a launch screen (splash, guide): after consent it gives way to the main screen. */
    public void setNewMain(boolean newMain) {
        this.newMain = newMain;
    }

    /**
     * Shows the privacy agreement (activity_before_agree) over the whole screen. Nothing that waits
     * for consent starts before the user agrees: agreeing records the consent, tells
     * onPrivacyChanged(true) and runs the splash route of RouteManager, which starts the SDKs and
     * opens the main screen from a launch screen (which then closes). Back leaves the consent
     * unrecorded; a launch screen then closes, any other screen stays as it was.
     */
    public void requestPrivacyAgreement() {
        if (privacyView != null || isFinishing()) {
            return;
        }
        privacyView = getLayoutInflater().inflate(R.layout.activity_before_agree, null);
        // The page takes every touch, so nothing behind it can be used before an answer.
        privacyView.setClickable(true);
        addContentView(privacyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        OnBackPressedCallback back = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                remove();
                closePrivacyView();
                if (newMain) {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, back);
        privacyView.findViewById(R.id.user_agree).setOnClickListener(v ->
                AppNavigator.openUrl(USER_AGREEMENT_URL, this));
        privacyView.findViewById(R.id.private_asignment).setOnClickListener(v ->
                AppNavigator.openUrl(PRIVACY_POLICY_URL, this));
        privacyView.findViewById(R.id.agree_btn).setOnClickListener(v -> {
            back.remove();
            closePrivacyView();
            PrivacyPrefs.setAgree(this);
            onPrivacyChanged(true);
            RouteManager.RouterCallback route = RouteManager.getInstance().getCallback();
            if (route != null && route.onSplash(this) && newMain) {
                finish();
            }
        });
    }

    private void closePrivacyView() {
        if (privacyView != null) {
            ((ViewGroup) privacyView.getParent()).removeView(privacyView);
            privacyView = null;
        }
    }

    /** The user agreed to the privacy terms (true) on this screen. */
    public void onPrivacyChanged(boolean agreed) {
    }
}
