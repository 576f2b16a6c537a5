package com.selveno.bdbase.fragment;

import app.session.LoginManager;

/**
 * A fragment that follows the login: onLoginSuccess runs when it is shown again after the user
 * has signed in.
 */
public abstract class CheckLoginFragment extends BaseFragment {
    private Boolean loggedIn;

    @Override
    public void onResume() {
        super.onResume();
        boolean now = LoginManager.getInstance(activity).isLoggedIn();
        if (loggedIn != null && now && !loggedIn) {
            onLoginSuccess();
        }
        loggedIn = now;
    }

    /** The user has signed in while the fragment was away. */
    public void onLoginSuccess() {
    }
}
