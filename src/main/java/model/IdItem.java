/*
 * Mutable holder for a single string id, with a getter and setter.
 */
package model;

public class IdItem {
    public String id;

    public IdItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
