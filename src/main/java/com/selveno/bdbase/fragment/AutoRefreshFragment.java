package com.selveno.bdbase.fragment;

/**
 * A list page that loads itself by starting its pull-to-refresh (autoRefresh) the first time it
 * is shown.
 */
public abstract class AutoRefreshFragment extends PageFragment {
    /** Whether the page's tab strip draws its background. */
    public boolean tabBackgroundEnabled;

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        autoRefresh();
    }

    /** Starts the refresh layout's refresh, which loads the first page. */
    public void autoRefresh() {
    }
}
