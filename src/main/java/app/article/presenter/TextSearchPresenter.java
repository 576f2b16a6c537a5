/*
 * Searches by keyword through HomeElementApi.listBanners and returns the matches to a
 * TextSearchCallback. search subscribes an ApiObserver to the call. onSuccess sends the Result to
 * handleResult, which separates code 200 from errors, and onFinish calls finish.
 */
package app.article.presenter;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.HomeElementApi;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.ApiClient;
import network.ApiObserver;

public class TextSearchPresenter {
    private final TextSearchPresenter.TextSearchCallback callback;
    private final Context context;

    public TextSearchPresenter(Context context, TextSearchCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void search(String keyword) {
        // The second argument of listBanners is always null here, so only the keyword narrows the
        // request.
        Observable<? extends Result> single = ApiClient.getInstance(context).getRetrofit().create(HomeElementApi.class).listBanners(keyword, null);
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver<Result>(context) {
            @Override
            public void onFinish() {
                // 完成
                if (callback != null) {
                    callback.finish();
                }
            }

            @Override
            public void onSuccess(Result o) {
                handleResult(o);
            }

            public void handleResult(Result o) {
                // A successful reply may deliver null, since the data is cast to List with no
                // default.
                if (o.getCode() == 200) {
                    if (callback != null)
                        callback.onSuccess((List) o.getData());
                } else {
                    if (callback != null)
                        callback.error(o.getCode(), o.getMsg());
                }
            }
        });
    }

    public interface TextSearchCallback {
        void onSuccess(List data);

        void error(int code, String msg);

        void finish();
    }
}
