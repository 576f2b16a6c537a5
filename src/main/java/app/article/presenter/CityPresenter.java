/*
 * Loads the child cities of a parent region through CitySearchApi.listCities and hands them to a
 * CityCallback. loadCity wraps the id in a CityParam and passes the request to
 * BasePresenter.subscribe; the reply returns through onResult.
 */
package app.article.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdarticles.entity.CityParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import app.api.CitySearchApi;
import base.BasePresenter;
import io.reactivex.rxjava3.core.Observable;
import network.ApiClient;

public class CityPresenter  extends BasePresenter{
    private final CityCallback callback;

    public CityPresenter(CityCallback callback, LifecycleOwner lifecycleOwner, Context context) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }

    /**
     * Nothing to release: CityCallback has no finish step to signal.
     */
    @Override
    public void onFinish() {

    }

    @Override
    public void onResult(Result o) {
        // Code 200 sends the data, cast to a raw List and possibly null, to onSuccess; any other
        // code goes to error with the server message.
        if (o.getCode() == 200) {
            if (callback != null)
                callback.onSuccess((List) o.getData());
        } else {
            if (callback != null)
                callback.error(o.getCode(), o.getMsg());
        }
    }

    public void loadCity(int parentId) {
        CityParam param = new CityParam(parentId);
        Observable<? extends Result> pageData = ApiClient.getInstance(context).getRetrofit().create(CitySearchApi.class).listCities(param);
        subscribe(pageData);
    }

    public interface CityCallback{

        void onSuccess(List cities);
        void error(int code, String msg);
    }
}
