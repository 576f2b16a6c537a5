package reactive;

import autodispose2.AutoDispose;
import autodispose2.ObservableSubscribeProxy;
import autodispose2.ScopeProvider;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.ObservableConverter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Binds an Observable to a scope (usually AndroidLifecycleScopeProvider.from(owner)) for
 * {@code observable.to(...)}: AutoDispose disposes the subscription when the scope ends. The
 * result is handed on as this package's Subscribable, which the callers subscribe through.
 */
public final class AutoDisposeConverters {
    private AutoDisposeConverters() {
    }

    public static <T> ObservableConverter<T, Subscribable> autoDisposable(ScopeProvider provider) {
        ObservableConverter<T, ObservableSubscribeProxy<T>> converter = AutoDispose.autoDisposable(provider);
        return upstream -> {
            ObservableSubscribeProxy<T> proxy = converter.apply(upstream);
            return new Subscribable() {
                @Override
                @SuppressWarnings("unchecked")
                public Disposable subscribe(Consumer sourceObserver) {
                    return proxy.subscribe(sourceObserver);
                }

                @Override
                @SuppressWarnings("unchecked")
                public void subscribe(Observer observer) {
                    proxy.subscribe(observer);
                }
            };
        };
    }
}
