/*
 * Wraps an AMap location client under a name, and a static registry lets callers share one locator
 * per name. The constructor builds the client and a continuous, high-accuracy option set that
 * resolves addresses. start applies those options and begins updates. Every fix the client reports
 * goes through onLocation, which passes it to the one registered callback as success or failure.
 * destroy releases the client and removes the registry entry, so a later getOrCreate with the same
 * name builds a new locator.
 */
package app.location;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.HashMap;
import java.util.Map;

public class AmapLocator {

    public final Context context;
    public final String key;
    public AMapLocationClient client = null;
    public AMapLocationListener clientListener = null;
    public AMapLocationClientOption clientOption = null;
    public LocationCallback callback;

    public abstract static class LocatorRegistry {

        /**
         * Entries stay here until destroy removes them by key.
         */
        public static final Map<String, AmapLocator> instances = new HashMap<>();

        public static Map<String, AmapLocator> getInstances() {
            return instances;
        }

    }

    public interface LocationCallback {

        void onLocationSuccess(AMapLocation locationResult);

        void onLocationFailed();

    }

    public AmapLocator(Context context, String name) {
        this.context = context;
        this.key = name;
        setup();
    }

    /**
     * On a registry hit the context argument is ignored and the existing locator is returned
     * unchanged.
     */
    public static AmapLocator getOrCreate(Context context, String name) {
        AmapLocator locator = LocatorRegistry.getInstances().get(name);
        if (locator == null) {
            locator = new AmapLocator(context, name);
            LocatorRegistry.getInstances().put(name, locator);
        }
        return locator;
    }

    public void destroy() {
        if (client != null) {
            client.onDestroy();
        }
        LocatorRegistry.getInstances().remove(this.key);
    }

    public final void setup() {
        clientListener = location -> onLocation(location);
        // If creating the client throws, client stays null. start then reports failure through the
        // callback instead of locating.
        try {
            client = new AMapLocationClient(context.getApplicationContext());
            client.setLocationListener(clientListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        clientOption = new AMapLocationClientOption();
        // Turning off one-shot mode means updates keep arriving until stop is called, and each one
        // calls onLocation again.
        clientOption.setOnceLocation(false);
        clientOption.setNeedAddress(true);
        clientOption.setLocationCacheEnable(true);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    }

    public final void onLocation(AMapLocation location) {
        // Only error code 0 counts as success. Any other code is logged with its description and
        // reported as failure.
        if (location.getErrorCode() == 0){
            if (callback != null) {
                callback.onLocationSuccess(location);
            }
        } else {
            Log.e("Locate", "location Error, ErrCode:"
                    + location.getErrorCode() + ", errInfo:"
                    + location.getErrorInfo());
            if (callback != null) {
                callback.onLocationFailed();
            }
        }
    }

    /**
     * Replaces any earlier callback, so only the latest caller receives results. It returns this
     * so calls can be chained.
     */
    public AmapLocator setCallback(LocationCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start(){
        if (client != null) {
            client.setLocationOption(clientOption);
            client.startLocation();
        } else if (callback != null) {
            callback.onLocationFailed();
        }
    }

    public void stop(){
        if (client != null) {
            client.stopLocation();
        }
    }

    public void setNotification(Notification notification){
        if (client != null) {
            client.enableBackgroundLocation(2004, notification);
        }
    }

}
