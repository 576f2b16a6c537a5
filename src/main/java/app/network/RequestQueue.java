/*
 * Keeps one static, shared list of items, and dispatchAt passes the item at a given index to
 * ParcelValues.consume.
 */
package app.network;

import java.util.concurrent.CopyOnWriteArrayList;

import app.util.ParcelValues;

public abstract class RequestQueue {
    public final static CopyOnWriteArrayList items = new CopyOnWriteArrayList();

    /**
     * Returns null; a pos outside 0 to getSize() - 1 makes items.get throw
     * IndexOutOfBoundsException.
     */
    public static NetworkResponse dispatchAt(int pos) {
        ParcelValues.consume(items.get(pos));
        return null;
    }

    public static int getSize() {
        return items.size();
    }
}
