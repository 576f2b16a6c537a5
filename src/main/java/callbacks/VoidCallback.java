/*
 * Adds onDone, a completion signal that carries no data, to ErrorCallback's error and finish.
 */
package callbacks;

public interface VoidCallback extends ErrorCallback {
    void onDone();
}
