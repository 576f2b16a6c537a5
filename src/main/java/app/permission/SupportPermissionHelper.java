package app.permission;

import androidx.fragment.app.FragmentManager;

import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

/**
 * This holds the compat rationale dialog shared by AppCompat activity and fragment hosts.
 * Subclasses choose the FragmentManager.
 */
public abstract class SupportPermissionHelper extends PermissionHelper {
    public SupportPermissionHelper(Object obj) {
        super(obj);
    }

    @Override
    public void showRationaleDialog(String str, String str2, String str3, int i, int requestCode, String... permissions) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The tag check prevents a second dialog while one is already attached.
        if (!(supportFragmentManager.findFragmentByTag("RationaleDialogFragmentCompat") instanceof RationaleDialogFragmentCompat)) {
            RationaleDialogFragmentCompat.newInstance(str, str2, str3, i, requestCode, permissions).showAllowingStateLoss(supportFragmentManager, "RationaleDialogFragmentCompat");
        }
    }

    public abstract FragmentManager getSupportFragmentManager();
}
