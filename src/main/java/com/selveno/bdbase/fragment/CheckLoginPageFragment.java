package com.selveno.bdbase.fragment;

import app.session.LoginManager;

/**
 * A page whose content depends on the login: it refreshes when it is shown again after the user
 * signed in or out.
 */
public abstract class CheckLoginPageFragment extends PageFragment {
    private Boolean loggedIn;

    @Override
    public void onResume() {
        super.onResume();
        boolean now = LoginManager.getInstance(activity).isLoggedIn();
        if (loggedIn != null && now != loggedIn) {
            refresh();
        }
        loggedIn = now;
    }
}
