package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * The explanation shown at the top of the screen while the system asks for a permission: a
 * title and a message, not cancelable by a touch outside. getInstance gives the one dialog of a
 * screen, so the code that shows it and the permission answer that dismisses it reach the same
 * dialog.
 */
public class AlertDialogHelper extends AlertDialog {
    private static AlertDialogHelper instance;

    private final Context owner;

    public AlertDialogHelper(Context context) {
        super(context);
        owner = context;
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
        }
    }

    /** The dialog of the screen context, made when the screen has none yet. */
    public static AlertDialogHelper getInstance(Context context) {
        if (instance == null || instance.owner != context) {
            instance = new AlertDialogHelper(context);
        }
        return instance;
    }

    /** The screen is going away: closes its dialog and forgets it, so the screen is not kept. */
    public void release() {
        if (isShowing()) {
            dismiss();
        }
        if (instance == this) {
            instance = null;
        }
    }
}
