package request;

import android.content.Context;

import com.selveno.bdconnector.entity.PageItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.newcircle.entity.TopIcDetail;

import java.util.List;

import app.circle3.CircleApi;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * Loads one page of the topic feed of every circle (CircleApi.getTopics) and reports it on the
 * main thread: onResult with the page's topics, the total count and the page asked for on code
 * 200, else error with the server's code and message; finish runs last.
 */
public class TopIcLoader {

    public interface Callback {
        void onResult(List<TopIcDetail> result, int total, int page);

        void error(int code, String message);

        void finish();
    }

    private final Context context;
    private final Callback callback;

    public TopIcLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load(String keyword, int page, int pageSize) {
        ApiClient.getInstance(context).getRetrofit().create(CircleApi.class)
                .getTopics(keyword, page, pageSize)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<PageItem<TopIcDetail>>>(context, false) {
                    @Override
                    public void onSuccess(Result<PageItem<TopIcDetail>> result) {
                        if (result.getCode() == 200) {
                            callback.onResult(result.getData().getRecords(), result.getData().getTotal(), page);
                        } else {
                            callback.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        callback.error(-1, msg);
                    }

                    @Override
                    public void onFinish() {
                        callback.finish();
                    }
                });
    }
}
