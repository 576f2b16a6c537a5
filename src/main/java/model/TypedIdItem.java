/*
 * Immutable pair of a string id and an int type, both set once in the constructor.
 */
package model;

public class TypedIdItem {
    public final String id;

    public final int type;

    public TypedIdItem(String id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
