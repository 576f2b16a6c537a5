/*
 * Each load builds a CircleApi service from ApiClient's Retrofit and subscribes an ApiObserver
 * that runs the request on the io scheduler and answers on the main scheduler. Its hooks map the
 * answer onto the Callback given to the constructor. The loader keeps no state between calls, so
 * it can be reused for any number of loads.
 */
package request;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.entity.HotRecommendList;

import java.util.List;

import app.circle3.CircleApi;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * Loads the recommended circles (CircleApi.getHotRecommendList) and reports them on the main
 * thread with the type the caller gave load (the caller's reason for loading): onResult on code
 * 200, else error with the server's code and message; finish runs last.
 */
public class HotRecommendLoader {

    public interface Callback {
        void onResult(List<HotRecommendList> result, int type);

        void error(int code, String message);

        void finish();
    }

    private final Context context;
    private final Callback callback;

    public HotRecommendLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * type is never sent to the server; it is only captured and echoed to onResult, so a caller
     * can tell which of its loads answered. Each call starts a new request and nothing cancels an
     * earlier one, so overlapping loads each answer.
     */
    public void load(int type) {
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .getHotRecommendList()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<List<HotRecommendList>>>(context, false) {
                    @Override
                    public void onSuccess(Result<List<HotRecommendList>> result) {
                        // Only code 200 counts as success; any other code goes to error, even when
                        // data came with it.
                        if (result.getCode() == 200) {
                            callback.onResult(result.getData(), type);
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        // A failure without a server answer has no code, so -1 marks it; the
                        // ErrorType is not passed on.
                        callback.error(-1, msg);
                    }

                    @Override
                    public void onFinish() {
                        callback.finish();
                    }
                });
    }
}
