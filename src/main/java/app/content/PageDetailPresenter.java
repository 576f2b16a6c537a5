/*
 * Fetches a single tab page by id via PageApi.fetchTab and reports the start, the loaded page and
 * any failure to a PageDetailView. onStart runs the inherited behaviour first and then notifies
 * the view. onFinish is empty, so the view gets no finish signal.
 */
package app.content;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdelements.entity.Page;

import network.ApiClient;
import base.BasePresenter;

public class PageDetailPresenter extends BasePresenter {

    public final PageDetailView view;

    public PageDetailPresenter(Context mContext, LifecycleOwner owner, PageDetailView view) {
        super(mContext, owner);
        this.view = view;
    }

    public void loadPage(int id) {
        subscribe(ApiClient.getInstance(context).getRetrofit(false, false).create(PageApi.class)
                .fetchTab(id));
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (view != null) {
            view.onLoadStarted();
        }
    }

    @Override
    public void onResult(Result result) {
        // Unlike ArtListPresenter and SearchSuggestPresenter, this presenter does not treat a 200
        // with null data as an error, so onPageLoaded can receive null.
        if (result.getCode() == 200) {
            if (view != null) {
                view.onPageLoaded((Page) result.getData());
            }
        } else if (view != null) {
            view.error(result.getCode(), result.getMsg());
        }
    }

    public interface PageDetailView {

        void onLoadStarted();

        void onPageLoaded(Page page);

        void error(int code, String msg);
    }
}
