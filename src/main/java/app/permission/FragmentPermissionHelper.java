/*
 * Permission helper hosted by a support Fragment: requests and rationale checks go through the
 * fragment, and its context is the hosting activity.
 */
package app.permission;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentPermissionHelper extends SupportPermissionHelper {
    public FragmentPermissionHelper(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void requestPermissionsDirect(int requestCode, String... permissions) {
        ((Fragment) getHost()).requestPermissions(permissions, requestCode);
    }

    @Override
    public boolean shouldShowRationale(String permission) {
        return ((Fragment) getHost()).shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public Context getContext() {
        // Returns the fragment's activity, which is null while the fragment is not attached.
        return ((Fragment) getHost()).getActivity();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Uses the child fragment manager so the rationale dialog belongs to this fragment.
        return ((Fragment) getHost()).getChildFragmentManager();
    }
}
