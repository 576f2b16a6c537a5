/*
 * Mutable holder of a string id and an approved flag. Both are set at construction and can be
 * replaced through setApproved and setId.
 */
package app.entity;

public class ItemRecord {

    public String id;
    public boolean approved;

    public ItemRecord(String id, boolean approved) {
        this.id = id;
        this.approved = approved;
    }

    public boolean isApproved() {
        return approved;
    }

    public String getId() {
        return id;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public void setId(String id) {
        this.id = id;
    }

}
