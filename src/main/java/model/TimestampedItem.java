/*
 * Mutable pair of a string id and a long timestamp with getters and setters; no unit or clock for
 * the timestamp is fixed here.
 */
package model;

public class TimestampedItem {
    public String id;

    public long timestamp;

    public TimestampedItem(String id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
