/*
 * Registers LocationService with LocationRouter as the app does at start, then uses the provider
 * LocationRouter returns, as the web pages' JS bridges would. getLastLocation is checked against a
 * shadowed GPS fix before and after the location permissions are granted; requestLocation is
 * checked to call error when no privacy agreement has been given.
 */
package app.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import com.selveno.bdbase.entity.CustomLocation;


import bridge.LocationRouter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The location provider the app registers at start, used as the web pages' JS bridges use it. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private LocationRouter.LocationProvider provider;

    @Before
    public void setUp() {
        // Must run before getCallback, so that the provider returned is this service's.
        LocationService.getInstance().registerCallback();
        provider = LocationRouter.getInstance().getCallback();
    }

    @Test
    public void theLastFixNeedsTheLocationPermissions() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        // An enabled GPS provider with a known last fix at 30.5, 114.3.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Without the permissions the result is null even though a fix exists.
        assertNull(provider.getLastLocation(context));

        // Both fine and coarse permissions are granted before the fix is read.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CustomLocation location = provider.getLastLocation(context);
        assertEquals(30.5, location.getLatitude(), 0);
        assertEquals(114.3, location.getLongitude(), 0);
    }

    @Test
    public void aRequestBeforeThePrivacyAgreementFails() {
        // An array so the anonymous listener can set it.
        boolean[] failed = {false};
        provider.requestLocation(context, "JSMethods", new LocationRouter.LocationListener() {
            @Override
            public void success(CustomLocation location) {
                fail();
            }

            @Override
            public void error() {
                failed[0] = true;
            }
        });
        // Checked right after the call, so error must come before requestLocation returns.
        assertTrue(failed[0]);
    }
}
