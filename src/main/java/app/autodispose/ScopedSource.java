package app.autodispose;

import io.reactivex.rxjava3.core.Observable;

import autodispose2.ScopeProvider;

/**
 * Supplies a lifecycle source, its current value and a mapper to the value that ends the scope.
 *
 */
public interface ScopedSource extends ScopeProvider {

    /**
     * @return the lifecycle source
     */
    public Observable getSource();

    /**
     * @return the current value, or null if the lifecycle hasn't started
     */
    public Object getValue();

    /**
     * @return the mapper from the current value to the value that ends the scope
     */
    public ValueMapper getMapper();
}
