/*
 * Permission helper for a plain platform Activity: requests and rationale checks go through
 * ActivityCompat on the host activity, and the rationale dialog is shown with the platform
 * fragment manager.
 */
package app.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import pub.devrel.easypermissions.RationaleDialogFragment;

public class ActivityPermissionHelper extends PermissionHelper {
    public ActivityPermissionHelper(Activity activity) {
        super(activity);
    }

    @Override
    public void requestPermissionsDirect(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions((Activity) getHost(), permissions, requestCode);
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) getHost(), permission);
    }

    @Override
    public void showRationaleDialog(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... permissions) {
        FragmentManager fragmentManager = ((Activity) getHost()).getFragmentManager();
        // Checks for an existing dialog under the tag, so repeated requests do not stack several
        // rationale dialogs.
        if (!(fragmentManager.findFragmentByTag("RationaleDialogFragment") instanceof RationaleDialogFragment)) {
            // showAllowingStateLoss lets the dialog be added even after the activity has saved its
            // state.
            RationaleDialogFragment.newInstance(positiveButton, negativeButton, rationale, theme, requestCode, permissions).showAllowingStateLoss(fragmentManager, "RationaleDialogFragment");
        }
    }

    @Override
    public Context getContext() {
        return (Context) getHost();
    }
}
