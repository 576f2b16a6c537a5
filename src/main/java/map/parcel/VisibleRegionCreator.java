/*
 * Writes AMap VisibleRegion objects to a Parcel and reads them back. writeRegion puts an int from
 * visibleRegion.a() first, then the four corner points and the bounds. readRegion reads them in
 * that same order and passes the int to the VisibleRegion constructor as its version code.
 */
package map.parcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.mapcore2d.w0_2;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.VisibleRegion;

public class VisibleRegionCreator implements Parcelable.Creator<VisibleRegion> {
    public static void writeRegion(VisibleRegion visibleRegion, Parcel parcel, int flags) {
        parcel.writeInt(visibleRegion.a());
        parcel.writeParcelable(visibleRegion.nearLeft, flags);
        parcel.writeParcelable(visibleRegion.nearRight, flags);
        parcel.writeParcelable(visibleRegion.farLeft, flags);
        parcel.writeParcelable(visibleRegion.farRight, flags);
        parcel.writeParcelable(visibleRegion.latLngBounds, flags);
    }

    public VisibleRegion readRegion(Parcel parcel) {
        int versionCode = parcel.readInt();
        LatLng nearLeft = null;
        LatLng nearRight = null;
        LatLng farLeft = null;
        LatLng farRight = null;
        LatLngBounds latLngBounds = null;
        // Values read before a failure are kept; the rest stay null.
        try {
            nearLeft = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
            nearRight = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
            farLeft = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
            farRight = (LatLng) parcel.readParcelable(LatLng.class.getClassLoader());
            latLngBounds = (LatLngBounds) parcel.readParcelable(LatLngBounds.class.getClassLoader());
        } catch (BadParcelableException e) {
            // The exception goes to w0_2.j and is not rethrown, so callers always get a
            // VisibleRegion back. For example, if reading farLeft fails, the region keeps nearLeft
            // and nearRight and has null farLeft, farRight and bounds.
            w0_2.j(e, "VisibleRegionCreator", "createFromParcel");
        }
        return new VisibleRegion(versionCode, nearLeft, nearRight, farLeft, farRight, latLngBounds);
    }

    public VisibleRegion[] createRegionArray(int size) {
        return new VisibleRegion[size];
    }

    @Override

    public VisibleRegion createFromParcel(Parcel source) {
        return this.readRegion(source);
    }

    @Override

    public VisibleRegion[] newArray(int size) {
        return this.createRegionArray(size);
    }
}
