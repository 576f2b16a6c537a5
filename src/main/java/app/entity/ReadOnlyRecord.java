/*
 * Immutable pair of a string id and a selected flag. It has no setters, so both keep their
 * constructed values.
 */
package app.entity;

public class ReadOnlyRecord {

    public final String id;
    public final boolean selected;

    public ReadOnlyRecord(String id, boolean selected) {
        this.id = id;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getId() {
        return id;
    }

}
