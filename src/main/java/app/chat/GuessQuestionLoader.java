/*
 * Loads suggested questions for a channel through GuessApi.listGuessQuestions and hands the list
 * to a ListCallback. The ApiObserver routes each Result to handleResult, which sends code 200 data
 * to onListLoaded and anything else to error. finish is signalled from onFinish.
 */
package app.chat;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.ai.GuessApi;
import callbacks.ListCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import network.ApiClient;
import network.ApiObserver;

public class GuessQuestionLoader {
    private final ListCallback callback;
    private final Context context;

    public GuessQuestionLoader(Context context, ListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void fetchChannelList(int channelId) {
        // 加载数据
        Observable<? extends Result> single = ApiClient.getInstance(context).getRetrofit().create(GuessApi.class).listGuessQuestions(channelId, 3);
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
                // The data is passed on as a raw List with no null check, so an empty payload
                // arrives as null.
                if (o.getCode() == 200) {
                    if (callback != null)
                        callback.onListLoaded((List) o.getData());
                } else {
                    if (callback != null)
                        callback.error(o.getCode(), o.getMsg());
                }
            }

        });
    }
}
