package app.reactive;

import io.reactivex.rxjava3.core.y_2;

import je.SourceObserver;

import te.HiddenObservable;

import ef.ReactiveHooks;

public abstract class ReactiveObservable extends y_2 {

    public abstract void subscribeTo(SourceObserver sourceObserver);

    public abstract void releaseResources();

    /**
     * Callers get the hooked wrapper, not this instance.
     */
    public y_2 wrapAssembly() {
        return ReactiveHooks.onAssembly(new HiddenObservable(this));
    }
}
