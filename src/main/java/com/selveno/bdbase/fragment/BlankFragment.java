package com.selveno.bdbase.fragment;

import com.selveno.bdbase.R;

/**
 * The empty page shown for a page type that no module builds.
 */
public class BlankFragment extends BaseFragment {
    @Override
    public int getLayout() {
        return R.layout.fragment_blank;
    }
}
