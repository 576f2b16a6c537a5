package com.selveno.bdbase.activity;

import android.os.Bundle;

import app.session.LoginManager;
import navigation.AppNavigator;

/**
 * A screen that only works for a signed-in user. After onCreate, a signed-in user gets
 * onLoginReady at once; otherwise the login screen opens over it, and on coming back the screen
 * gets onLoginReady if the user has signed in, or closes if not.
 */
public abstract class NeedLoginActivity extends BaseActivity {
    private boolean loginReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        if (LoginManager.getInstance(this).isLoggedIn()) {
            loginReady = true;
            onLoginReady();
        } else {
            AppNavigator.toLogin(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (loginReady) {
            return;
        }
        if (LoginManager.getInstance(this).isLoggedIn()) {
            loginReady = true;
            onLoginReady();
        } else {
            finish();
        }
    }

    /** The user is signed in: load what needs the account. */
    public void onLoginReady() {
    }
}
