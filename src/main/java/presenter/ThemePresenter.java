package presenter;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import app.circle3.CircleApi;
import background.IoSchedulers;
import callbacks.JsonCallback;
import mainthread.MainSchedulers;
import network.ApiClient;
import network.ApiObserver;

/**
 * Loads one circle theme (CircleTheme) by id and divcol on the IO scheduler and hands it to a
 * JsonCallback on the main thread: code 200 passes the theme to onObject, any other code goes to
 * error with the server's code and message; finish runs last.
 */
public class ThemePresenter {
    public final Context context;
    public final JsonCallback view;

    public ThemePresenter(Context context, JsonCallback view) {
        this.context = context;
        this.view = view;
    }

    public void loadTheme(String id, String divcol) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(CircleApi.class)
                .getThemeDetail(id, divcol)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new ApiObserver<Result<?>>(context) {
                    @Override
                    public void onSuccess(Result<?> result) throws UnsupportedEncodingException, JSONException {
                        if (result.getCode() == 200) {
                            view.onObject(result.getData());
                        } else {
                            view.error(result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.finish();
                    }
                });
    }
}
