/*
 * Sends a report through ReportApi and reports the outcome to a VoidCallback view. The request
 * runs on the IO scheduler and the callbacks run on the main thread. The view may be null; each
 * callback checks for that first.
 */
package app.report;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.entity.SendReportParam;

import callbacks.VoidCallback;
import network.ApiClient;
import network.ApiObserver;
import sdk.UMSDKManager;
import mainthread.MainSchedulers;
import background.IoSchedulers;

public class ReportPresenter {

    public final VoidCallback view;
    public final Context context;

    public ReportPresenter(Context context, VoidCallback view) {
        this.context = context;
        this.view = view;
    }

    public void sendReport(SendReportParam param) {
        UMSDKManager manager = UMSDKManager.getInstance();
        // If the SDK manager is not initialized, the method returns at once: no request is sent
        // and no view callback is made.
        if (!manager.isInitialized()) return;
        ApiClient.getInstance(context).getRetrofit(false, false).create(ReportApi.class).submitReport(param).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            public void handleResult(Result result) {
                // Only code 200 counts as success. Any other code, and the server's message, go to
                // view.error.
                if (result.getCode() == 200) {
                    if (view != null) view.onDone();
                } else {
                    if (view != null) view.error(result.getCode(), result.getMsg());
                }
            }

            // Whether onFinish runs after a transport failure depends on ApiObserver; here it only
            // forwards to view.finish.
            @Override
            public void onFinish() {
                if (view != null) view.finish();
            }
        });
    }
}
