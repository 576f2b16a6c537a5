/*
 * Sends point-exchange requests and fetches the exchange rules through IntegralApi, reporting each
 * outcome to an ExchangeCallback. Each public method builds a Retrofit proxy from ApiClient,
 * subscribes on the IO scheduler and observes on MainSchedulers.mainThread() with an anonymous
 * ApiObserver. That observer casts the payload to Result and branches on its code: 200 goes to
 * onExchanged or onRulesLoaded, and any other code goes to onFailure with the server message.
 */
package integral.reward;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.ExchangeParam;
import com.selveno.bdintegral.entity.ExchangeRule;

import background.IoSchedulers;
import mainthread.MainSchedulers;

import java.util.List;

import network.ApiClient;
import network.ApiObserver;

public class ExchangePresenter {
    public final Context context;

    /**
     * May be null; both handlers check it on every branch, so a presenter built without a callback
     * still sends requests but reports nothing.
     */
    public final ExchangeCallback callback;

    public ExchangePresenter(Context context, ExchangeCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    ExchangeCallback getCallback() {
        return callback;
    }

    /**
     * type and count are copied as given into the ExchangeParam POST body; no check is made here,
     * so a zero or negative count reaches the server unchanged.
     */
    public void exchange(int type, int count) {
        ExchangeParam param = new ExchangeParam();
        param.setCount(count);
        param.setType(type);
        ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class).exchange(param).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            @Override
            public void onFinish() {

            }

            public void handleResult(Result data) {
                if (data.getCode() == 200) {
                    if (getCallback() != null) {
                        getCallback().onExchanged();
                    }
                }
                else {
                    if (getCallback() != null) {
                        getCallback().onFailure(data.getMsg());
                    }
                }
            }
        });
    }

    public void loadRules() {
        ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class).getExchangeRules().subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new ApiObserver(context) {
            @Override
            public void onSuccess(Object o) {
                handleResult((Result) o);
            }

            @Override
            public void onFinish() {

            }

            public void handleResult(Result data) {
                if (data.getCode() == 200) {
                    if (getCallback() != null) {
                        // The raw Result data is cast to a rule list without a runtime type check.
                        getCallback().onRulesLoaded((List<ExchangeRule>) data.getData());
                    }
                }
                else {
                    if (getCallback() != null) {
                        getCallback().onFailure(data.getMsg());
                    }
                }
            }
        });
    }

    /**
     * All three methods are invoked from the observers, which observe on the scheduler from
     * MainSchedulers.mainThread().
     */
    public interface ExchangeCallback {
        void onExchanged();

        void onRulesLoaded(List<ExchangeRule> rules);

        void onFailure(String msg);
    }
}
