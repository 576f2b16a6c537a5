/*
 * Acts as the launch screen: on the very first run it hands off to the guide screen and closes; on
 * later runs it waits for privacy consent, then loads a splash ad and shows it in OpenScreenView.
 * When the ad view reports through its listener, openMainActivity opens MainActivity on tab 1 and
 * closes this screen. checkFirstRun is called from initListener and uses openScreenView, which
 * initView looks up.
 */
package com.galretix.yun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.util2.PrivacyPrefs;

import com.selveno.bdadvertise.entity.OpenScreen;
import com.selveno.bdadvertise.openscreen.OpenScreenView;
import com.selveno.bdbase.activity.BaseActivity;
import com.selveno.bdviews.image.BaseImageView;
import com.galretix.yun.MainActivity;
import com.galretix.yun.R;

import advertise.OpenScreenLoader;

import app.player.WindowUtils;

/*
 * 启动页面，在此页展示广告
 * activity_lanch.xml
 * OpenScreenView 展示开屏广告
 * OpenScreenLoader 加载开屏数据
 */
public class AdActivity extends BaseActivity {
    public OpenScreenView openScreenView;
    public BaseImageView logoView;
    public OpenScreenLoader screenLoader;

    @Override
    public void initView() {
        setContentView(R.layout.activity_lanch);
        WindowUtils.setFullScreenWindowLayout(getWindow());

        openScreenView = findViewById(R.id.open_screen_view);
        logoView = findViewById(R.id.logo);
        setNewMain(true);
    }

    @Override
    public void initListener() {
        openScreenView.setListener(this::openMainActivity);
        checkFirstRun();
    }

    /**
     * Portrait mode stretches the logo and ad to full width; unlockOrientation lets the sensor
     * rotate the screen and shrinks both to their content width.
     */
    @Override
    public void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        logoView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        openScreenView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        logoView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        openScreenView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void initData() {

    }

    public final void checkFirstRun() {
        SharedPreferences sharedPref = getSharedPreferences("FirstRun", Context.MODE_PRIVATE);
        // The "open" flag defaults to true and is set to false before the guide starts, so the
        // guide is shown only once even if the app is closed there.
        if (sharedPref.getBoolean("open", true)) {
            sharedPref.edit().putBoolean("open", false).apply();
            startActivity(new Intent(this, InitActivity.class));
            if (openScreenView != null) {
                openScreenView.stop();
            }
            finish();
        } else {
            // Without privacy consent no ad is loaded; the agreement request is shown instead.
            if (!PrivacyPrefs.isAgree(this)) {
                requestPrivacyAgreement();
                return;
            }
            loadOpenScreen();
        }
    }

    public final void loadOpenScreen() {
        // A new loader is built on each call; a null ad and a load error both lead to show with
        // null, so the view still runs without an ad.
        screenLoader = new OpenScreenLoader(this, new OpenScreenLoader.OpenScreenCallback() {
            @Override
            public void onSuccess(OpenScreen openScreen) {
                if (openScreen == null) {
                    openScreenView.show(null, landscape);
                    return;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Style type 0 places the ad above the logo so the logo stays visible; other style
                // types let the ad fill the whole parent.
                if (openScreen.getStyleType() == 0) {
                    params.addRule(RelativeLayout.ABOVE, R.id.logo);
                }
                openScreenView.setLayoutParams(params);
                openScreenView.show(openScreen, landscape);
            }

            @Override
            public void error(int code, String msg) {
                openScreenView.show(null, landscape);
            }
        });
        screenLoader.loadOpenScreen();
    }

    private void openMainActivity() {
        MainActivity.startWithTab(this, 1, null);
        finish();
    }

    @Override
    public boolean checkLaunch() {
        Intent intent = getIntent();
        // Reports false when this launcher screen is started again with MAIN and LAUNCHER over an
        // existing task, or when the intent was only brought to the front; other launches defer to
        // the base check.
        if (!isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                getIntent().getAction() != null &&
                getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            return false;
        }
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            return false;
        }
        return super.checkLaunch();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The ad view is stopped in onStop, so it resumes here only if consent was given, matching
        // the path that loaded the ad.
        if (PrivacyPrefs.isAgree(this)) {
            openScreenView.resume();
        }
    }

    @Override
    public void onStop() {
        openScreenView.stop();
        super.onStop();
    }
}
