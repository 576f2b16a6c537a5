/*
 * Fetches a channel feed whose entries can be of two kinds, and turns each raw entry into an
 * Element or an Article before handing the list on. loadMixedList builds ArticleApi from the
 * shared ApiClient Retrofit, subscribes on IoSchedulers.io() and observes on
 * MainSchedulers.mainThread(), then routes the Result through handleResult to MixedListCallback. A
 * 200 code yields onResult with the converted list, the refresh flag and the start timestamp; any
 * other code yields error. finish is sent from onFinish, whichever branch ran.
 */
package app.article.presenter;

import android.content.Context;

import com.selveno.bdbase.entity.Article;
import com.selveno.bdbase.entity.Element;
import com.selveno.bdconnector.entity.Result;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import app.api.ArticleApi;
import io.reactivex.rxjava3.core.Observable;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;
import retrofit2.Retrofit;

/**
 * 新闻列表加载器，支持混排类型
 */
public class MixedArticleLoader {

    public final Context context;
    /**
     * May be null; every callback call below is guarded, so a loader without a listener still
     * performs the request.
     */
    public final MixedListCallback callback;

    public MixedArticleLoader(Context context, MixedListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadMixedList(long time, int page, boolean refresh, int size) {
        // Milliseconds taken before the request is built and passed unchanged to onResult, so the
        // receiver can measure time from this call.
        long start = System.currentTimeMillis();
        Retrofit retrofit = ApiClient.getInstance(context).getRetrofit();
        ArticleApi articleApi = retrofit.create(ArticleApi.class);
        Observable observable = articleApi.listChannelArticles(time, page, refresh, size);
        observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @SuppressWarnings("unchecked")
                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            List data = (List) result.getData();
                            // A null data becomes an empty list, so onResult never receives null.
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            if (!data.isEmpty()) {
                                for (int i = 0; i < data.size(); i++) {
                                    Object obj = data.get(i);
                                    Gson gson2 = new GsonBuilder().serializeNulls().create();
                                    // Each entry is serialized back to JSON and parsed again into
                                    // a concrete type.
                                    String json = gson2.toJson(obj);
                                    Object bean;
                                    // 根据包含字段判断元素类型
                                    if (json.contains("elementid")) {
                                        bean = gson2.fromJson(json, Element.class);
                                    } else {
                                        bean = gson2.fromJson(json, Article.class);
                                    }
                                    // Replaces the entry in place, so onResult gets the same list
                                    // object taken from result, now holding typed beans.
                                    data.set(i, bean);
                                }
                            }
                            if (callback != null) {
                                callback.onResult(data, refresh, start);
                            }
                        } else {
                            if (callback != null) {
                                callback.error(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.finish();
                        }
                    }
                });
    }

    public interface MixedListCallback {
        void onResult(List data, boolean refresh, long start);
        void error(int code, String msg);
        void finish();
    }
}
