/*
 * Adds delivery of a loaded raw List to ErrorCallback's error and finish.
 */
package callbacks;

import java.util.List;

public interface ListCallback extends ErrorCallback {
    void onListLoaded(List list);
}
