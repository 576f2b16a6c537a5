/*
 * Mutable pair of a string id and a long timestamp with getters and setters; its fields match
 * TimestampedItem, but the two types are unrelated.
 */
package model;

public class TimestampedRecord {
    public String id;

    public long timestamp;

    public TimestampedRecord(String id, long timestamp) {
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
