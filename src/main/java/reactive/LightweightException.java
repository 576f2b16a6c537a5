package reactive;

public class LightweightException extends RuntimeException {
    public LightweightException(String message) {
        super(message);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        // Frames are recorded only when ErrorSettings.captureStackTrace is set; otherwise
        // construction skips the stack walk.
        if (ErrorSettings.captureStackTrace) {
            return super.fillInStackTrace();
        }
        return this;
    }
}
