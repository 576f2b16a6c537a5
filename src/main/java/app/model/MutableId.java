/*
 * Holds one id string, set at construction and replaceable later through setId.
 */
package app.model;

public class MutableId {
    public String id;

    public MutableId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
