/*
 * Holds one item id string, given at construction and read back through getId.
 */
package app.model;

public class ItemId {
    public String id;

    public ItemId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
