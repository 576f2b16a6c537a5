package com.selveno.bdbase.fragment;

import android.os.Bundle;

import app.view.FragmentFactory;

/**
 * A channel page built by FragmentFactory from a page configuration. initParams reads the
 * arguments FragmentFactory writes: the page id (channelId), its JSON configuration (params) and
 * its name. onLazyLoad runs the first time the page is shown. refresh reloads the page through
 * reloadData; a page that stops being shown ends its refresh animation (stopRefresh).
 */
public abstract class PageFragment extends BaseFragment {
    /** The page's JSON configuration (FragmentFactory.keyConfig). */
    public String params;
    /** The page id (FragmentFactory.keyId). */
    public int channelId;
    public String pageName;
    /** The kind of bottom bar the host shows under the page (0: none). */
    public int navType;
    /** The page's position among the host's tabs, -1 when it is not in a tab strip. */
    public int tabPosition = -1;

    private boolean lazyLoaded;

    @Override
    public void initParams(Bundle bundle) {
        params = bundle.getString(FragmentFactory.keyConfig);
        channelId = bundle.getInt(FragmentFactory.keyId);
        pageName = bundle.getString(FragmentFactory.keyPageName);
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    /** The page is shown for the first time. */
    public void onLazyLoad() {
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        stopRefresh();
    }

    /** Pull-to-refresh and retries: reloads the page. */
    public void refresh() {
        reloadData();
    }

    /** Loads the page's data again from the first page. */
    public void reloadData() {
    }

    /** Ends the refresh animation. */
    public void stopRefresh() {
    }
}
