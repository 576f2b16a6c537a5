package bridge;

import android.content.Context;

import com.selveno.bdbase.entity.CustomLocation;

/**
 * Holds the location provider the app registers at start (LocationService), for code that needs a
 * location but cannot name the location service (the web pages' JS bridges).
 */
public class LocationRouter {
    private static LocationRouter instance;
    private LocationProvider callback;

    /** Hears the answer of one location request. */
    public interface LocationListener {
        void success(CustomLocation location);

        void error();
    }

    /** Where locations come from. */
    public interface LocationProvider {
        /** The last known location of the device, or null when there is none. */
        CustomLocation getLastLocation(Context context);

        /** The place at these coordinates, or null when none is found. */
        CustomLocation reverseGeocode(Context context, double lat, double lng);

        /** Locates the device once; requests under one name share one locator. */
        void requestLocation(Context context, String name, LocationListener listener);
    }

    public static synchronized LocationRouter getInstance() {
        if (instance == null) {
            instance = new LocationRouter();
        }
        return instance;
    }

    public void setCallback(LocationProvider callback) {
        this.callback = callback;
    }

    /** The registered provider, or null before the app registers one. */
    public LocationProvider getCallback() {
        return callback;
    }
}
