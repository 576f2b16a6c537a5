/*
 * Edits the stored user's nickname and signature. Fields are filled in onLoginReady from the saved
 * user; save changes a fresh copy from the store and sends the whole object through
 * ProfileUpdater, closing the screen when the server replies with success. Only an empty nickname
 * is refused before sending.
 */
package com.selveno.bdprofile.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selveno.bdbase.activity.NeedLoginActivity;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdprofile.R;

import app.login.ProfileUpdater;
import app.toast.ToastUtil;
import callbacks.JsonCallback;
import statusbar.StatusBarUtil;

/**
 * Edits the signed-in user's nickname and signature; ProfileUpdater sends them and stores the
 * user the server returns.
 */
public class UserProfileActivity extends NeedLoginActivity {
    private LinearLayout pageLayout;
    private EditText nameInput;
    private EditText signatureInput;
    private ProfileUpdater updater;

    /**
     * Called by AccountAndSaveActivity's edit button; no extras are needed, since the user comes
     * from storage.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, UserProfileActivity.class));
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setStatusBarColor(this, com.selveno.bdviews.R.color.trans_0);
        setContentView(R.layout.activity_user_profile);
        pageLayout = findViewById(R.id.page_out);
        nameInput = findViewById(R.id.nickname);
        signatureInput = findViewById(R.id.signature);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        findViewById(R.id.sub_btn).setOnClickListener(v -> save());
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
    public void onLoginReady() {
        // With no stored user the fields stay empty, and save will then do nothing.
        User user = UserSave.getUser(this);
        if (user != null) {
            nameInput.setText(user.getName());
            signatureInput.setText(user.getAutograph());
        }
    }

    private void save() {
        // The stored user is read again here rather than kept from onLoginReady, so the newest
        // saved copy is edited.
        User user = UserSave.getUser(this);
        String name = nameInput.getText().toString().trim();
        // Returns without a message when no user is stored.
        if (user == null) return;
        if (name.isEmpty()) {
            ToastUtil.show("昵称不能为空");
            return;
        }
        user.setName(name);
        // The signature is trimmed but may be empty; only the nickname must have text.
        user.setAutograph(signatureInput.getText().toString().trim());
        // Created on the first save and reused for later ones, so repeated saves share one
        // updater.
        if (updater == null) {
            updater = new ProfileUpdater(this, this, new JsonCallback() {
                @Override
                public void onObject(Object obj) {
                    ToastUtil.show("保存成功");
                    // Closes only on success; on error the toast shows and the edits stay in the
                    // fields.
                    UserProfileActivity.this.finish();
                }

                @Override
                public void error(int code, String message) {
                    ToastUtil.show(message);
                }

                @Override
                public void finish() {
                }
            });
        }
        updater.updateProfile(user);
    }
}
