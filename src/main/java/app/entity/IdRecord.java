/*
 * Mutable holder for a single string id, which setId can replace.
 */
package app.entity;

public class IdRecord {

    public String id;

    public IdRecord(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
