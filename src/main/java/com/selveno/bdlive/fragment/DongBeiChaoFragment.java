/*
 * Reads one string, api, from the page's JSON config and passes it to a BannerDBCView together
 * with the screen width, a 16:9 ratio and 30 dp in pixels. Becoming visible refreshes the banner's
 * playback, hiding the page pauses it, and destroying the view releases it.
 */
package com.selveno.bdlive.fragment;

import android.os.Bundle;
import android.view.View;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.view.livebanner.BannerDBCView;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DisplayUtils;
import app.view.FragmentFactory;

/**
 * Gallery page (page type 30): the BannerDBCView carousel of the banners named by the page config
 * {"api"}, type-1 banners playing muted; it pauses with the page and is released with the view.
 */
public class DongBeiChaoFragment extends BaseFragment {
    public String api;
    public BannerDBCView banner;

    public static DongBeiChaoFragment newInstance(Bundle bundle) {
        DongBeiChaoFragment fragment = new DongBeiChaoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_dongbeichao;
    }

    @Override
    public void initParams(Bundle bundle) {
        String config = bundle.getString(FragmentFactory.keyConfig);
        // With no config or with malformed JSON, api stays null and is still passed to the banner
        // in loadData.
        if (config == null) return;
        try {
            api = new JSONObject(config).optString("api", null);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void initView(View view) {
        banner = view.findViewById(R.id.banner_dbc);
    }

    @Override
    public void loadData() {
        // On a 1080-pixel-wide screen the banner receives 1080, 16, 9 and the pixel value of 30 dp
        // for this display's density.
        banner.setData(api, getResources().getDisplayMetrics().widthPixels, 16, 9,
                DisplayUtils.dpToPx(requireContext(), 30f));
    }

    @Override
    public void onVisibleToUser() {
        // These callbacks check banner for null because they may run before initView has found it.
        if (banner != null) banner.refreshPlayback();
    }

    @Override
    public void onPageHide() {
        if (banner != null) banner.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The banner is released after the base class has handled the view's teardown.
        banner.release();
    }
}
