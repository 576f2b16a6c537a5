package app.autodispose;

import io.reactivex.rxjava3.functions.Function;

/**
 * Maps the current value of a scope to the value at which the scope ends.
 */
public interface ValueMapper extends Function {

    /**
     * Map the current value to the value that ends the scope.
     *
     * @param throwable the current value to map
     * @return the value at which the scope ends
     */
    @Override
    public Object apply(Object throwable);
}
