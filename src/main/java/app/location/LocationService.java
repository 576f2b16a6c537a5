/*
 * Connects the app's location router to two sources. NativeLocationUtil supplies the last known
 * position and reverse geocoding from the platform, and AmapLocator supplies fresh fixes.
 * registerCallback installs a provider on LocationRouter that converts each source's result into a
 * CustomLocation. The provider returns null when a source yields nothing. refresh passes the
 * user's privacy consent to both AMap SDK entry points.
 */
package app.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.selveno.bdbase.entity.CustomLocation;
import com.selveno.bdlocate.entity.NativeLocation;

import app.util2.PrivacyPrefs;
import bridge.LocationRouter;

public class LocationService {

    public static LocationService instance;

    /**
     * Created on the first call and reused afterwards, without synchronization.
     */
    public static LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    public void registerCallback() {
        LocationRouter
                .getInstance()
                .setCallback(new LocationRouter.LocationProvider() {
                    @Override
                    public CustomLocation getLastLocation(Context context) {
                        // Only latitude and longitude are copied, because the last-known lookup
                        // fills in nothing else.
                        NativeLocation loc = NativeLocationUtil.findLastLocation(context);
                        if (loc != null) {
                            CustomLocation location = new CustomLocation();
                            location.setLatitude(loc.getLat());
                            location.setLongitude(loc.getLng());
                            return location;
                        }
                        return null;
                    }

                    @Override
                    public CustomLocation reverseGeocode(Context context, double lat, double lng) {
                        // Copies coordinates plus city, province, address and POI name. A null
                        // from the geocoder, whether from no match or an I/O error, becomes a null
                        // result.
                        NativeLocation loc = NativeLocationUtil.reverseGeocode(context, lat, lng);
                        if (loc != null) {
                            CustomLocation location = new CustomLocation();
                            location.setLatitude(loc.getLat());
                            location.setLongitude(loc.getLng());
                            location.setCity(loc.getCity());
                            location.setProvince(loc.getProvince());
                            location.setAddress(loc.getAddress());
                            location.setPoiName(loc.getPoiName());
                            return location;
                        }
                        return null;
                    }

                    @Override
                    public void requestLocation(Context context, String name, LocationRouter.LocationListener callback) {
                        // Without recorded consent the listener gets error at once, and no AMap
                        // client is created or started.
                        boolean agree = PrivacyPrefs.isAgree(context);
                        if (!agree) {
                            callback.error();
                            return;
                        }
                        // Requests sharing a name share one locator. setCallback replaces the
                        // previous listener, so only the latest request for that name is answered.
                        AmapLocator locator = AmapLocator.getOrCreate(context, name);
                        locator.setCallback(new AmapLocator.LocationCallback() {
                            @Override
                            public void onLocationSuccess(AMapLocation data) {
                                CustomLocation location = new CustomLocation();
                                location.setLatitude(data.getLatitude());
                                location.setLongitude(data.getLongitude());
                                location.setAddress(data.getAddress());
                                location.setPoiName(data.getPoiName());
                                location.setCountry(data.getCountry());
                                location.setProvince(data.getProvince());
                                location.setCity(data.getCity());
                                location.setDistrict(data.getDistrict());
                                location.setStreet(data.getStreet());
                                location.setStreetNumber(data.getStreetNum());
                                location.setCityCode(data.getCityCode());
                                location.setAdCode(data.getAdCode());
                                // Stopping and destroying after the first fix makes each request
                                // one-shot, even though the locator's options ask for continuous
                                // updates. destroy also drops the registry entry, so the next
                                // request builds a new client.
                                callback.success(location);
                                locator.stop();
                                locator.destroy();
                            }

                            @Override
                            public void onLocationFailed() {
                                // Failure also tears the locator down, so a retry starts from a
                                // new one.
                                callback.error();
                                locator.stop();
                                locator.destroy();
                            }
                        });
                        locator.start();
                    }
                });
    }

    /**
     * The same consent value is sent to the AMap services settings and to the location client.
     * Both are told the privacy notice was included and shown.
     */
    public void refresh(Context context, boolean agree) {
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, agree);
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, agree);
    }

}
