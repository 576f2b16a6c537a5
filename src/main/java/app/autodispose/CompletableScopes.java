package app.autodispose;

import io.reactivex.rxjava3.core.b_2;
import io.reactivex.rxjava3.core.g_2;
import io.reactivex.rxjava3.core.y_2;

import java.util.Comparator;

import functions.SourceObserver;

import reactive.ScopePlugins;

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
    public static g_2 complete(ScopedSource scope) {
        return completeChecked(scope, true);
    }

    /**
     * A null current value throws LifecycleNotStartedException at once. Other mapper errors become
     * an error completion. With checkOutsideScope set, an OutsideScopeException is rethrown if no
     * handler is set. Otherwise it goes to the handler: the result then completes at once, or
     * errors with whatever the handler throws.
     */
    public static g_2 completeChecked(ScopedSource scope, boolean checkOutsideScope) {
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
                SourceObserver outsideScopeHandler = ScopePlugins.getOutsideScopeHandler();
                if (outsideScopeHandler == null) {
                    throw e;
                }
                try {
                    outsideScopeHandler.accept(((OutsideScopeException) outsideScopeException));
                    return b_2.c();
                } catch (Throwable t) {
                    return b_2.f(t);
                }
            }
            return b_2.f(outsideScopeException);
        }
        return waitForValue(scope.getSource(), value);
    }

    /**
     * A Comparable end value is reached by the first element at or past it; any other value needs
     * an equal element.
     */
    public static g_2 waitForValue(y_2 scopeSource, Object value) {
        return waitForValueBy(
                scopeSource, value, value instanceof Comparable ? naturalOrder : null
        );
    }

    // Skips the current element and completes once the end value is reached.
    public static g_2 waitForValueBy(
            y_2 scopeSource, Object value, Comparator comparator) {
        // takeUntil passes the matching element and then completes; ignoreElements keeps only that
        // completion.
        if (comparator != null) {
            return scopeSource.skip(1)
                    .takeUntil(next -> comparator.compare(next, value) >= 0)
                    .ignoreElements();
        }
        return scopeSource.skip(1)
                .takeUntil(next -> next.equals(value))
                .ignoreElements();
    }
}
