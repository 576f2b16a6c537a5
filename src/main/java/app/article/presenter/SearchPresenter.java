/*
 * Runs a paged title search through CitySearchApi.searchReptiles and reports the outcome to a
 * SearchCallback. search cleans the keyword, fills a SearchParam and passes the request to
 * BasePresenter.subscribe. Replies come back through the onResult override, and onFinish tells the
 * callback to finish.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.SearchParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.CitySearchApi;
import base.BasePresenter;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;

public class SearchPresenter extends BasePresenter {
    private final SearchCallback callback;
    public SearchPresenter(SearchCallback callback, LifecycleOwner lifecycleOwner, Context context) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        if (callback != null)
            callback.finish();
    }

    /**
     * Only code 200 counts as success; the data is cast to a raw List unchecked, so a null payload
     * reaches onSuccess as null.
     */
    @Override
    public void onResult(Result o) {
        if (o.getCode() == 200) {
            if (callback != null)
                callback.onSuccess((List) o.getData());
        } else {
            if (callback != null)
                callback.error(o.getCode(), o.getMsg());
        }
    }
    public void search(String keyword, int page, int pageSize) {
        // 去掉末尾的“市/省/县/区”后再搜索
        if (keyword != null && keyword.length() > 0){
            // Only one trailing character is cut, so "市" alone becomes an empty title; a null or
            // empty keyword is sent unchanged.
            if (keyword.endsWith("市") || keyword.endsWith("省") || keyword.endsWith("县") || keyword.endsWith("区")){
                keyword = keyword.substring(0, keyword.length() -1);
            }
        }
        SearchParam param = new SearchParam();
        param.setTitle(keyword);
        param.setSize(pageSize);
        // page goes in unchanged as the start value; it is not multiplied by pageSize.
        param.setStart(page);
        Observable<? extends Result> pageData = ApiClient.getInstance(context).getRetrofit().create(CitySearchApi.class).searchReptiles(param);
        subscribe(pageData);
    }

    public interface SearchCallback {
        void onSuccess(List cities);
        void error(int code, String msg);
        void finish();
    }
}
