package app.pool;

/**
 * Tracing hooks that do nothing. beginAsync's -1 cookie is accepted and ignored by endAsync.
 */
public abstract class LogStub {
  public static void begin(String name) {
    // Do nothing.
  }

  public static int beginAsync(String name) {
    return -1;
  }

  public static void begin(String format, Object arg1, Object arg2) {
    // Do nothing.
  }

  public static void begin(String format, Object arg1, Object arg2, Object arg3) {
    // Do nothing.
  }

  public static void end() {
    // Do nothing.
  }

  public static void endAsync(String name, int cookie) {
    // Do nothing.
  }
}
