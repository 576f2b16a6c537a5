/*
 * A source that subscribes either a Consumer, returning a Disposable, or a full Observer.
 */
package reactive;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.functions.Consumer;

public interface Subscribable {
    Disposable subscribe(Consumer sourceObserver);

    void subscribe(Observer observer);
}
