/*
 * Shared rationale-dialog logic for hosts that use the support fragment library; subclasses supply
 * which support fragment manager holds the dialog.
 */
package app.permission;

import androidx.fragment.app.FragmentManager;

import pub.devrel.easypermissions.RationaleDialogFragmentCompat;

public abstract class SupportPermissionHelper extends PermissionHelper {
    public SupportPermissionHelper(Object host) {
        super(host);
    }

    @Override
    public void showRationaleDialog(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... permissions) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The tag lookup keeps a second dialog from being shown while one is already present.
        if (!(supportFragmentManager.findFragmentByTag("RationaleDialogFragmentCompat") instanceof RationaleDialogFragmentCompat)) {
            RationaleDialogFragmentCompat.newInstance(rationale, positiveButton, negativeButton, theme, requestCode, permissions).showAllowingStateLoss(supportFragmentManager, "RationaleDialogFragmentCompat");
        }
    }

    public abstract FragmentManager getSupportFragmentManager();
}
