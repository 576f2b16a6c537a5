package app.autodispose;

import reactive.LightweightException;

/**
 * An {@link Exception} to be thrown when the lifecycle of a monitored object has not yet
 * started.
 *
 */
public class LifecycleNotStartedException extends LightweightException {

    /**
     * Default message used when a scope's current value is still null.
     */
    public LifecycleNotStartedException() {
        this("Lifecycle hasn't started!");
    }

    public LifecycleNotStartedException(String message) {
        super(message);
    }
}
