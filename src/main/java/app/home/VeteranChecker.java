/*
 * Fetches the note role flag and reports it to a JsonCallback. A 200 code passes the Boolean
 * payload to onObject, and any other code passes code and message to error. finish is called once
 * the observer finishes. The request runs on the IoSchedulers scheduler and callbacks arrive on
 * the main scheduler, so the view is called from there.
 */
package app.home;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import callbacks.JsonCallback;
import background.IoSchedulers;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * 请求 note/role 接口并回调结果
 */
public class VeteranChecker {

    public final Context context;
    /**
     * May be null; every callback checks it, so the request still runs without a listener.
     */
    public final JsonCallback view;

    public VeteranChecker(Context context, JsonCallback view) {
        this.context = context;
        this.view = view;
    }

    public void fetchNoteRole() {
        ApiClient.getInstance(context).getRetrofit(false, false).create(ApiService.class).getNoteRole()
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver(context) {

                    @Override
                    public void onSuccess(Object o) throws UnsupportedEncodingException, JSONException {
                        handleResult((Result) o);
                    }

                    public void handleResult(Result result) throws UnsupportedEncodingException, JSONException {
                        if (result.getCode() == 200) {
                            if (view != null) {
                                // A 200 result must carry a Boolean payload; any other type fails
                                // this cast.
                                view.onObject((Boolean) result.getData());
                            }
                        } else {
                            if (view != null) {
                                view.error(result.getCode(), result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.finish();
                        }
                    }
                });
    }
}
