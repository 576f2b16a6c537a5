/*
 * Turns a circle-list request into calls on a LoadCallback. load builds CircleApi from ApiClient's
 * shared Retrofit, runs the call on the IO scheduler and moves to the main thread before the
 * ApiObserver hooks forward the answer. The context and callback given to the constructor serve
 * every load, so one loader can page through the list by calling load again with the next page
 * number.
 */
package circleapi;

import android.content.Context;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.entity.CircleDetail;

import java.util.List;

import app.circle3.CircleApi;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * Loads one page of all circles (CircleApi.getCircleList) and reports it on the main thread:
 * onLoaded with the page's circles, the total count and the page asked for on code 200, else
 * error with the server's code and message; finish runs last.
 */
public class CircleLoader {

    public interface LoadCallback {
        void onLoaded(List<CircleDetail> circles, int totalCount, int page);

        void error(int errorCode, String errorMsg);

        void finish();
    }

    private final Context context;
    private final LoadCallback callback;

    public CircleLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * page is captured by the observer and handed back unchanged, so onLoaded(records, total, 2)
     * answers load(keyword, 2, pageSize).
     */
    public void load(String keyword, int page, int pageSize) {
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .getCircleList(keyword, page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<PageItem<CircleDetail>>>(context, false) {
                    @Override
                    public void onSuccess(Result<PageItem<CircleDetail>> result) {
                        // A delivered result with another code, such as 500, still goes to error
                        // with the server's code and message. getData is read only on 200.
                        if (result.getCode() == 200) {
                            callback.onLoaded(result.getData().getRecords(), result.getData().getTotal(), page);
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        // Failures without a server result report code -1 and ApiObserver's
                        // message. errorType is not passed on.
                        callback.error(-1, msg);
                    }

                    @Override
                    public void onFinish() {
                        callback.finish();
                    }
                });
    }
}
