/*
 * Base of the permission helpers: it holds the host object and chooses, for each request, between
 * showing a rationale dialog and requesting directly. Subclasses provide how the host requests,
 * checks rationale and shows dialogs, and the static factories pick the subclass that matches the
 * host type.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class PermissionHelper {
    public Object mHost;

    public abstract Context getContext();

    public abstract void requestPermissionsDirect(int requestCode, String... permissions);

    public abstract boolean shouldShowRationale(String permission);

    public abstract void showRationaleDialog(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... permissions);

    public PermissionHelper(Object host) {
        this.mHost = host;
    }

    public static PermissionHelper forActivity(Activity activity) {
        // AppCompat activities get the support-library dialog path; any other Activity uses the
        // platform fragment path.
        return activity instanceof AppCompatActivity ? new AppCompatPermissionHelper((AppCompatActivity) activity) : new ActivityPermissionHelper(activity);
    }

    public static PermissionHelper forFragment(Fragment fragment) {
        return new FragmentPermissionHelper(fragment);
    }

    public void requestPermissionsWithRationale(String rationale, String positiveButton, String negativeButton, int theme, int requestCode, String... permissions) {
        // If any permission in the set needs a rationale, the dialog is shown and no request is
        // made here; otherwise all permissions are requested at once.
        if (shouldShowAnyRationale(permissions)) {
            showRationaleDialog(rationale, positiveButton, negativeButton, theme, requestCode, permissions);
        } else {
            requestPermissionsDirect(requestCode, permissions);
        }
    }

    public final boolean shouldShowAnyRationale(String... permissions) {
        // Stops at the first permission that needs a rationale; an empty array yields false.
        for (String permission : permissions) {
            if (shouldShowRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public Object getHost() {
        return this.mHost;
    }
}
