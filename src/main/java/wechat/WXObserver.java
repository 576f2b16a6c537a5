package wechat;

import android.app.Activity;
import android.content.Context;

import app.toast.ToastUtil;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observes a WeChat API call: the answer goes to onSuccess; a failed call shows a toast and
 * closes the WeChat callback screen it belongs to.
 */
public abstract class WXObserver<T> implements Observer<T> {
    private final Context context;

    public WXObserver(Context context) {
        this.context = context;
    }

    public abstract void onSuccess(T t);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        ToastUtil.show("微信授权失败");
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
