/*
 * Base listener contract that reports a failure code and message, then completion.
 */
package callbacks;

public interface ErrorCallback {
    void error(int code, String msg);

    void finish();
}
