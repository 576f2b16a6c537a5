package com.selveno.bdlive.fragment;

import android.os.Bundle;

/**
 * Live activity hub of page type 29: the same page as ActivityLiveFragment (type 25), registered
 * under its own type.
 */
public class ActivityLiveFragment2 extends ActivityLiveFragment {
    public static ActivityLiveFragment2 newInstance(Bundle bundle) {
        ActivityLiveFragment2 fragment = new ActivityLiveFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }
}
