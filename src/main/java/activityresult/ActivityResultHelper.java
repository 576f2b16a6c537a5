/*
 * Lets one registered ActivityResultLauncher serve many launches, each with its own callback. The
 * constructor registers once with the caller and routes every result to onResult. launch keeps the
 * callback in a shared field, and onResult passes the result to it only if one is pending;
 * otherwise the result is dropped.
 */
package activityresult;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public class ActivityResultHelper {
    public ActivityResultCallback callback;
    public String callbackKey;
    public final ActivityResultLauncher launcher;

    public ActivityResultHelper(ActivityResultCaller caller, ActivityResultContract contract) {
        final ActivityResultHelper helper = this;
        // registerForActivityResult must be called before the caller is started, so construct this
        // helper early, for example during field initialization.
        this.launcher = caller.registerForActivityResult(contract, result -> helper.onResult(result));
    }

    public final void onResult(Object result) {
        ActivityResultCallback activityResultCallback = this.callback;
        if (activityResultCallback != null) {
            // Remembers which callback ran and clears it first; if it launches again, the callback
            // it passes is kept.
            this.callbackKey = activityResultCallback.toString();
            this.callback = null;
            activityResultCallback.onActivityResult(result);
        }
    }

    public void launch(Object input, ActivityResultCallback callback) {
        this.callback = callback;
        this.launcher.launch(input);
    }

    public void setMyCallback(Listener listener) {
    }

    public interface Listener {
    }
}
