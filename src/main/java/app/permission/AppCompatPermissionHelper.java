/*
 * Permission helper for an AppCompatActivity, which uses ActivityCompat for requests and rationale
 * checks and supplies the activity's support fragment manager to the inherited support rationale
 * dialog.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

public class AppCompatPermissionHelper extends SupportPermissionHelper {
    public AppCompatPermissionHelper(AppCompatActivity appCompatActivity) {
        super(appCompatActivity);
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
    public Context getContext() {
        return (Context) getHost();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return ((AppCompatActivity) getHost()).getSupportFragmentManager();
    }
}
