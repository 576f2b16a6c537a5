package com.selveno.bdbase.activity;

import android.os.Bundle;

import app.session.LoginManager;

/**
 * A screen that works signed in or not but shows more when signed in. onLoginChecked runs once
 * after onCreate and again whenever the screen comes back with the login state changed (the user
 * signed in or out meanwhile).
 */
public abstract class CheckLoginActivity extends BaseActivity {
    private boolean loggedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        loggedIn = LoginManager.getInstance(this).isLoggedIn();
        onLoginChecked();
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean now = LoginManager.getInstance(this).isLoggedIn();
        if (now != loggedIn) {
            loggedIn = now;
            onLoginChecked();
        }
    }

    /** The login state is known or has changed; read it from LoginManager. */
    public void onLoginChecked() {
    }
}
