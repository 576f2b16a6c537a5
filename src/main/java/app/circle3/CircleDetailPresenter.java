/*
 * Loads one circle's detail by id on the IO scheduler and hands it to a JsonCallback on the main
 * thread. A 200 code passes the data as a CircleDetail to onObject. Any other code goes to error
 * with the server's code and message. A null view drops the result.
 */
package app.circle3;

import android.content.Context;

import com.selveno.newcircle.entity.CircleDetail;
import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 圈详情presenter
 */
public class CircleDetailPresenter {

    public final JsonCallback view;
    public final Context context;

    public CircleDetailPresenter(Context context, JsonCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 加载圈详情
     *
     * @param id ID
     */
    public void loadCircleDetail(String id) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .getCircleDetail(id)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onFinish() {

                    }

                    // These checked exceptions are declared rather than caught, so any thrown from
                    // view.onObject passes up to ApiObserver.
                    @Override
                    public void onSuccess(Object data) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) data);
                    }

                    public void handleResult(Result result) throws UnsupportedEncodingException, JSONException {
                        if (result.getCode() == 200) {
                            if (view != null) {
                                // Success is judged by the code alone; null data is cast and
                                // passed to onObject as null.
                                CircleDetail detail = (CircleDetail) result.getData();
                                view.onObject(detail);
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
