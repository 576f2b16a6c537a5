/*
 * Reads location data from Android's own services without AMap. reverseGeocode asks Geocoder for
 * one address at the given coordinates and flattens it into a NativeLocation. findLastLocation
 * checks location permissions and picks the best enabled provider. It returns that provider's
 * cached fix, or null at any point where nothing is available.
 */
package app.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.selveno.bdlocate.entity.NativeLocation;

import permission.PermissionChecker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public abstract class NativeLocationUtil {

    /**
     * The coordinates are stored first, but any path without an address returns null, so they are
     * kept only on success. IOException is swallowed and also ends in null.
     */
    public static NativeLocation reverseGeocode(Context context, double lat, double lon) {
        NativeLocation location = new NativeLocation();
        location.setLat(lat);
        location.setLng(lon);
        try {
            List<Address> lstAddress = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
            if (lstAddress != null && !lstAddress.isEmpty()) {
                Address address = lstAddress.get(0);

                String city = address.getLocality();
                String province = address.getAdminArea();
                location.setCity(city);
                location.setProvince(province);

                StringBuilder stringBuilder = new StringBuilder();
                // The bound is inclusive because getMaxAddressLineIndex is the last valid index,
                // and it is -1 when there are no lines, which skips the loop. For lines "A" and
                // "B" with locality "C", the address becomes "A\nB\nC\n".
                for (int index = 0; index <= address.getMaxAddressLineIndex(); index++) {
                    stringBuilder.append(address.getAddressLine(index));
                    stringBuilder.append("\n");
                }
                stringBuilder.append(address.getLocality()).append("\n");
                location.setAddress(stringBuilder.toString());
                // The POI name reuses the locality, because Geocoder provides no separate
                // point-of-interest value here.
                location.setPoiName(address.getLocality());
                return location;
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    public static NativeLocation findLastLocation(Context context) {
        String[] permissions = new String[]{
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
        };

        // If the permission check fails, this returns null before LocationManager is touched.
        if (!PermissionChecker.hasPermissions(permissions, context)) {
            return null;
        }

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }

        String providerName = null;

        // Only enabled providers are listed. Preference order is fused, then GPS, then network.
        List<String> providerList = manager.getProviders(true);
        if (providerList.contains(LocationManager.FUSED_PROVIDER)) {
            providerName = LocationManager.FUSED_PROVIDER;
        } else if (providerList.contains(LocationManager.GPS_PROVIDER)) {
            providerName = LocationManager.GPS_PROVIDER;
        } else if (providerList.contains(LocationManager.NETWORK_PROVIDER)) {
            providerName = LocationManager.NETWORK_PROVIDER;
        }

        if (providerName == null) {
            return null;
        }

        // A provider with no cached fix returns null here, and that null is passed on to the
        // caller.
        Location lastKnownLocation = manager.getLastKnownLocation(providerName);
        if (lastKnownLocation != null) {
            NativeLocation location = new NativeLocation();
            location.setLat(lastKnownLocation.getLatitude());
            location.setLng(lastKnownLocation.getLongitude());
            return location;
        }
        return null;
    }

}
