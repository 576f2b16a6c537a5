/*
 * Loads the report categories from ReportApi.getTypes and hands them to a ListCallback view. The
 * request runs on the IO scheduler and the result is handled on the main thread. A response with
 * code 200 delivers its data as a list; any other code delivers the code and the message through
 * view.error.
 */
package app.report;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.util.List;

import callbacks.ListCallback;
import network.ApiClient;
import network.ApiObserver;
import mainthread.MainSchedulers;
import background.IoSchedulers;

public class ReportTypePresenter {

    public final ListCallback view;
    public final Context context;

    public ReportTypePresenter(Context context, ListCallback view) {
        this.context = context;
        this.view = view;
    }

    public void loadReportTypes() {
        // The client comes from withBaseUrl with a fixed base address, not from the default client
        // used by ReportPresenter, so getTypes resolves its path against that base.
        ApiClient.withBaseUrl(context, "https://api.example/cloud/apis/")
                .getRetrofit(false, false)
                .create(ReportApi.class)
                .getTypes()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) {
                        if (result.getCode() == 200) {
                            // The data is cast to a raw List, so a payload that is not a list
                            // fails here instead of in the view.
                            if (view != null) view.onListLoaded((List) result.getData());
                        } else {
                            if (view != null) view.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view != null) view.finish();
                    }
                });
    }
}
