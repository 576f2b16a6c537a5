/*
 * Observable that carries a fixed key object, set once at construction.
 */
package app.reactive;

import io.reactivex.rxjava3.core.Observable;

public abstract class KeyedObservable extends Observable {
    public final Object key;

    public KeyedObservable(Object key) {
        this.key = key;
    }

    public Object getKey() {
        return this.key;
    }
}
