/*
 * Fetches every circle on the IO scheduler and delivers the list to a ListCallback on the main
 * thread. A 200 code passes the raw list to onListLoaded. Other codes go to error with the
 * server's code and message.
 */
package app.circle3;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callbacks.ListCallback;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 圈列表Presenter
 */
public class CircleListPresenter {

    public final ListCallback view;
    public final Context context;

    public CircleListPresenter(Context context, ListCallback view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 加载圈列表
     */
    public void loadCircles() {
        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .getCircleList()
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
                        if (result.getCode() == 200) {
                            if (view != null) {
                                // There is no null check on the data, so a 200 reply without data
                                // reaches onListLoaded as null.
                                view.onListLoaded((List) result.getData());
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
