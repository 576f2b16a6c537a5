package app.util2;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Intents of the system settings screens the app sends the user to: its own details page (where
 * permissions are granted), its notification settings and the location settings.
 */
public abstract class IntentHelper {

    /** The app's details page in the system settings. */
    public static Intent getAppSettingsIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }

    /** Opens the app's details page, from fragment when one is given. */
    public static void openAppSettings(Context context, Fragment fragment) {
        start(context, fragment, getAppSettingsIntent(context));
    }

    /** Opens the app's notification settings (its details page before Android 8). */
    public static void openNotificationSettings(Context context, Fragment fragment) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = getAppSettingsIntent(context);
        }
        start(context, fragment, intent);
    }

    /** The system's location (GPS) settings. */
    public static Intent getGPSIntent() {
        return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    /** Whether the GPS location provider is on. */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static void start(Context context, Fragment fragment, Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
