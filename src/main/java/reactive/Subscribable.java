package reactive;

import disposable.Disposable;

import io.reactivex.rxjava3.core.f0_2;

import observer.SourceObserver;

/**
 * Two subscription forms: one returns a Disposable, the other returns nothing.
 */
public interface Subscribable {
    Disposable subscribe(SourceObserver sourceObserver);

    void subscribe(f0_2 observer);
}
