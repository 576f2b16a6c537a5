package com.selveno.bdlive.fragment;

import android.os.Bundle;

/**
 * Broadcast schedule page of page type 26: the same page as BroadCastFragment (type 19), registered
 * under its own type.
 */
public class BroadcastFragment2 extends BroadCastFragment {
    public static BroadcastFragment2 newInstance(Bundle bundle) {
        BroadcastFragment2 fragment = new BroadcastFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }
}
