/*
 * Rebuilds TileOverlayOptions from a Parcel: the version, visibility and z-index go into the
 * constructor, and the cache settings are applied afterwards through setters.
 */
package map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.TileOverlayOptions;
import com.amap.api.maps2d.model.TileProvider;

import app.util.ParcelValues;

public class TileOverlayOptionsCreator implements Parcelable.Creator<TileOverlayOptions> {
    public TileOverlayOptions readOptions(Parcel source) {
        // Every field is read strictly in the written order, including the provider value, so the
        // reads that follow it stay aligned.
        int versionCode = source.readInt();
        // The value is read and converted, but the options are built without it.
        ParcelValues.consume(source.readValue(TileProvider.class.getClassLoader()));
        // Booleans are stored as bytes, and any nonzero byte reads as true.
        boolean visible = source.readByte() != 0;
        float zIndex = source.readFloat();
        int memCacheSize = source.readInt();
        int diskCacheSize = source.readInt();
        String diskCacheDir = source.readString();
        boolean memoryCacheEnabled = source.readByte() != 0;
        boolean diskCacheEnabled =  source.readByte() != 0;
        TileOverlayOptions options = new TileOverlayOptions(versionCode, null, visible, zIndex);
        options.memCacheSize(memCacheSize);
        options.diskCacheSize(diskCacheSize);
        options.diskCacheDir(diskCacheDir);
        options.memoryCacheEnabled(memoryCacheEnabled);
        options.diskCacheEnabled(diskCacheEnabled);
        return options;
    }

    public TileOverlayOptions[] createOptionsArray(int size) {
        return new TileOverlayOptions[size];
    }

    @Override

    public TileOverlayOptions createFromParcel(Parcel source) {
        return this.readOptions(source);
    }

    @Override

    public TileOverlayOptions[] newArray(int size) {
        return this.createOptionsArray(size);
    }
}
