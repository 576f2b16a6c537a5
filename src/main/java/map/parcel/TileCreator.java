/*
 * Rebuilds AMap Tile objects from a Parcel for the Parcelable machinery.
 */
package map.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.Tile;

public class TileCreator implements Parcelable.Creator<Tile> {
    public Tile readTile(Parcel source) {
        // Reads width, height, data size and then the byte array; a writer that uses any other
        // order would shift every field.
        int width = source.readInt();
        int height = source.readInt();
        int dataSize = source.readInt();
        byte[] data = source.createByteArray();
        return new Tile(width, height, dataSize, data);
    }

    public Tile[] createTileArray(int size) {
        return new Tile[size];
    }

    @Override

    public Tile createFromParcel(Parcel source) {
        return this.readTile(source);
    }

    @Override

    public Tile[] newArray(int size) {
        return this.createTileArray(size);
    }
}
