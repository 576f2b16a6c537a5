/*
 * Immutable pair of an integer id and an active flag, both fixed at construction.
 */
package app.entity;

public class ActiveRecord {

    public final int id;
    public final boolean active;

    public ActiveRecord(int id, boolean active) {
        this.id = id;
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public int getId() {
        return id;
    }
}
