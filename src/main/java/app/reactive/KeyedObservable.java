package app.reactive;

import io.reactivex.rxjava3.core.y_2;

public abstract class KeyedObservable extends y_2 {
    /**
     * The key is fixed at construction. Null is not rejected.
     */
    public final Object key;

    public KeyedObservable(Object obj) {
        this.key = obj;
    }

    public Object getKey() {
        return this.key;
    }
}
