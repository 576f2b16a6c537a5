/*
 * Loads one page of home elements at a time through HomeElementApi.listPageElements, using a page
 * size fixed at construction. loadPage subscribes an ApiObserver whose hooks drive the
 * PagedListCallback: onStart when the observer starts, onSuccess or error for the reply, and
 * finish at the end. Unlike the other presenters, a successful reply with no data becomes an empty
 * list, so onSuccess never receives null.
 */
package app.article.presenter;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.ArrayList;
import java.util.List;

import app.api.HomeElementApi;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.ApiClient;
import network.ApiObserver;

public class PagedListPresenter {
    private final PagedListCallback callback;
    private final Context context;
    /**
     * Used for every page request; a different page size needs a new presenter.
     */
    private final int pageSize;

    public PagedListPresenter(int pageSize, Context context, PagedListCallback callback) {
        this.context = context;
        this.callback = callback;
        this.pageSize = pageSize;
    }

    public void loadPage(int page) {
        // 加载数据
        Observable<? extends Result> single = ApiClient.getInstance(context).getRetrofit().create(HomeElementApi.class).listPageElements(page, pageSize);
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Result>(context) {
            @Override
            public void onFinish() {
                // 完成
                if (callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void onStart() {
                // The super call runs ApiObserver's own start handling before the callback learns
                // that the load began.
                super.onStart();
                // 开始
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(Result o) {
                handleResult(o);
            }

            public void handleResult(Result o) {
                if (o.getCode() == 200) {
                    List data = (List) o.getData();
                    if (data == null)
                        data = new ArrayList<>();
                    if (callback != null)
                        callback.onSuccess(data);
                } else {
                    if (callback != null)
                        callback.error(o.getCode(), o.getMsg());
                }
            }

        });
    }

    public interface PagedListCallback {
        void onSuccess(List data);

        void onStart();

        void error(int code, String msg);

        void finish();
    }
}
