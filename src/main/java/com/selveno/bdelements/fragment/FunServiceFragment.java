package com.selveno.bdelements.fragment;

import android.view.View;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdelements.R;

/**
 * The "fun service" tab of the synthesis-service screen: it hosts the face-swap gallery
 * (FunVideoFragment).
 */
public class FunServiceFragment extends BaseFragment {

    @Override
    public int getLayout() {
        return R.layout.fragment_fun_service;
    }

    @Override
    public void initView(View view) {
        if (getChildFragmentManager().findFragmentById(R.id.fun_service_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fun_service_container, new FunVideoFragment())
                    .commit();
        }
    }
}
