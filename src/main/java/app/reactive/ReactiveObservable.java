/*
 * Observable base declaring subscription and cleanup hooks for subclasses, plus a helper that
 * wraps this source for assembly.
 */
package app.reactive;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.internal.operators.observable.ObservableHide;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public abstract class ReactiveObservable extends Observable {

    public abstract void subscribeTo(Consumer sourceObserver);

    public abstract void releaseResources();

    public Observable wrapAssembly() {
        // ObservableHide hides this source's identity from downstream operators, and onAssembly
        // lets any installed RxJava assembly hook replace the result.
        return RxJavaPlugins.onAssembly(new ObservableHide(this));
    }
}
