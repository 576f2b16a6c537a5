/*
 * Mutable holder of a string id and a cancelled flag. setCancel and setId can overwrite the values
 * the constructor set.
 */
package app.entity;

public class CancellableRecord {

    public String id;
    public boolean cancelled;

    public CancellableRecord(String id, boolean cancelled) {
        this.id = id;
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getId() {
        return id;
    }

    public void setCancel(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setId(String id) {
        this.id = id;
    }

}
