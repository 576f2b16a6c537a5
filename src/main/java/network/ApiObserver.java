package network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import retrofit2.HttpException;

/**
 * The Observer of an API request. The answer goes to onSuccess; a non-success HTTP code, a network
 * error or an error thrown while handling the answer goes to onFailure; onFinish runs last in every
 * case. Two more hooks tell the failures that a screen shows in its own way: onStart a busy server
 * (HTTP 429 or 503), onComplete a network failure. The subscription ends with the answer, so
 * onComplete is not called after a success. By default a failure is shown to the user as a toast
 * (unless the observer was made with showError false), and an HTTP 401 also tells WebConfig's
 * listener that the sign-in is no longer valid.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    /** What kind of failure onFailure reports. */
    public enum ErrorType {
        /** The server could not be reached or the connection broke. */
        NETWORK,
        /** The server answered with a non-success HTTP code. */
        HTTP,
        /** Anything else, such as an answer that could not be read or handled. */
        UNKNOWN
    }

    private final Context context;
    private final boolean showError;
    private Disposable subscription;

    public ApiObserver(Context context) {
        this(context, true);
    }

    public ApiObserver(Context context, boolean showError) {
        this.context = context;
        this.showError = showError;
    }

    @Override
    public void onSubscribe(Disposable d) {
        subscription = d;
    }

    @Override
    public void onNext(T t) {
        try {
            onSuccess(t);
        } catch (Exception e) {
            onFailure(ErrorType.UNKNOWN, "未知错误");
        }
        subscription.dispose();
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            String msg = TextUtils.isEmpty(http.message()) ? "HTTP " + http.code() : http.message();
            WebConfig.Listener listener = WebConfig.getInstance().getListener();
            if (http.code() == 401 && listener != null) {
                listener.onError(context, msg);
            }
            onFailure(ErrorType.HTTP, msg);
            if (http.code() == 429 || http.code() == 503) {
                onStart();
            }
        } else if (e instanceof IOException) {
            onFailure(ErrorType.NETWORK, "网络错误");
            onComplete();
        } else {
            onFailure(ErrorType.UNKNOWN, "未知错误");
        }
        onFinish();
    }

    /** Called when the server could not be reached; after an answer the subscription has ended. */
    @Override
    public void onComplete() {
    }

    /** Called when the server answered that it is busy (HTTP 429 or 503). */
    public void onStart() {
    }

    /** Called with the answer, whatever result code it carries. */
    public abstract void onSuccess(T t) throws Exception;

    /** Called when no answer could be had or handled. */
    public void onFailure(ErrorType errorType, String msg) {
        if (showError && context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** Called last, after the answer or the failure. */
    public void onFinish() {
    }
}
