/*
 * Posts a theme the caller has built to the save endpoint on the IO scheduler. On the main thread
 * it then calls onDone for a 200 code, or error with the server's code and message. There is no
 * busy guard, so every call sends its own request.
 */
package app.circle3;

import android.content.Context;

import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdconnector.entity.Result;

import callbacks.VoidCallback;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 圈发送Presenter
 */
public class CircleSendPresenter {

    public final VoidCallback view;
    public final Context context;

    public CircleSendPresenter(Context context, VoidCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 发送圈
     *
     * @param param 参数
     */
    public void sendCircle(SendCircleParam param) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .sendTheme(param)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) {
                        // Only the response code is checked; any data in the reply is ignored.
                        if (result.getCode() == 200) {
                            if (view != null) {
                                view.onDone();
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }
                });
    }
}
