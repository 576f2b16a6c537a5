package app.autodispose;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;

import java.util.Comparator;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;

import autodispose2.AutoDisposePlugins;

/**
 * Converts a {@link ScopedSource} into a completion that ends when its scope ends.
 *
 */
public abstract class CompletableScopes {
    /**
     * Orders any two Comparables by their own compareTo; chosen only for Comparable end values.
     */
    public static final Comparator naturalOrder = (Comparator<Comparable>) Comparable::compareTo;

    /**
     * Transform a {@link ScopedSource} into a completion, handing outside-scope errors to the
     * configured outside scope handler.
     *
     * @param scope     the scope at which to find the lifecycle
     * @return a completion that ends when the scope ends
     */
    public static CompletableSource complete(ScopedSource scope) {
        return completeChecked(scope, true);
    }

    /**
     * A null current value throws LifecycleNotStartedException at once. Other mapper errors become
     * an error completion. With checkOutsideScope set, an OutsideScopeException is rethrown if no
     * handler is set. Otherwise it goes to the handler: the result then completes at once, or
     * errors with whatever the handler throws.
     */
    public static CompletableSource completeChecked(ScopedSource scope, boolean checkOutsideScope) {
        Object value = scope.getValue();
        ValueMapper mapper = scope.getMapper();
        if (value == null) {
            throw new LifecycleNotStartedException();
        }
        try {
            value = mapper.apply(value);
        } catch (Exception e) {
            final Throwable outsideScopeException = e;
            if (checkOutsideScope && outsideScopeException instanceof OutsideScopeException) {
                Consumer outsideScopeHandler = AutoDisposePlugins.getOutsideScopeHandler();
                if (outsideScopeHandler == null) {
                    throw e;
                }
                try {
                    outsideScopeHandler.accept(((OutsideScopeException) outsideScopeException));
                    return Completable.complete();
                } catch (Throwable t) {
                    return Completable.error(t);
                }
            }
            return Completable.error(outsideScopeException);
        }
        return waitForValue(scope.getSource(), value);
    }

    /**
     * A Comparable end value is reached by the first element at or past it; any other value needs
     * an equal element.
     */
    public static CompletableSource waitForValue(Observable scopeSource, Object value) {
        return waitForValueBy(
                scopeSource, value, value instanceof Comparable ? naturalOrder : null
        );
    }

    // Skips the current element and completes once the end value is reached.
    public static CompletableSource waitForValueBy(
            Observable scopeSource, Object value, Comparator comparator) {
        // takeUntil passes the matching element and then completes; ignoreElements keeps only that
        // completion.
        if (comparator != null) {
            return scopeSource.skip(1)
                    .takeUntil(next -> comparator.compare(next, value) >= 0)
                    .ignoreElements();
        }
        return scopeSource.skip(1)
                .takeUntil((Predicate<Object>) next -> next.equals(value))
                .ignoreElements();
    }
}
