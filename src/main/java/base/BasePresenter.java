package base;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import background.IoSchedulers;
import io.reactivex.rxjava3.core.Observable;
import mainthread.MainSchedulers;
import network.ApiObserver;
import reactive.AutoDisposeConverters;

/**
 * Base of the presenters that run one API request at a time. subscribe runs the request on the
 * IO scheduler, delivers on the main thread and, with a lifecycle owner, stops delivering when
 * the owner's lifecycle ends. The answer goes to onResult; a network error to onNetError, a
 * non-success HTTP code to onFailure with its message, any other error to onOtherError; onStart
 * and onFinish bracket every request.
 */
public abstract class BasePresenter {
    public final Context context;
    /** May be null; then the request is not bound to a lifecycle. */
    public final LifecycleOwner lifecycleOwner;

    public BasePresenter(Context context, LifecycleOwner lifecycleOwner) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
    }

    public void subscribe(Observable<?> observable) {
        ApiObserver<Object> observer = new ApiObserver<Object>(context) {
            @Override
            public void onStart() {
                BasePresenter.this.onStart();
            }

            @Override
            public void onSuccess(Object result) throws Exception {
                onResult((Result) result);
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                if (errorType == ErrorType.NETWORK) {
                    onNetError();
                } else if (errorType == ErrorType.HTTP) {
                    BasePresenter.this.onFailure(msg);
                } else {
                    onOtherError();
                }
            }

            @Override
            public void onFinish() {
                BasePresenter.this.onFinish();
            }
        };
        Observable<?> scheduled = observable.subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread());
        if (lifecycleOwner != null) {
            scheduled.to(AutoDisposeConverters.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                    .subscribe(observer);
        } else {
            scheduled.subscribe(observer);
        }
    }

    public void onStart() {
    }

    /** The answer of the request, whatever result code it carries. */
    public abstract void onResult(Result result) throws UnsupportedEncodingException, JSONException;

    public void onFinish() {
    }

    public void onNetError() {
    }

    public void onOtherError() {
    }

    public void onFailure(String msg) {
    }
}
