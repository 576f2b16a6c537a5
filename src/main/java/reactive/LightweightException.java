package reactive;

import autodispose2.AutoDisposePlugins;

public class LightweightException extends RuntimeException {
    public LightweightException(String message) {
        super(message);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        // Frames are recorded only when AutoDisposePlugins' fill-in-stacktraces flag is set; otherwise
        // construction skips the stack walk.
        if (AutoDisposePlugins.getFillInOutsideScopeExceptionStacktraces()) {
            return super.fillInStackTrace();
        }
        return this;
    }
}
