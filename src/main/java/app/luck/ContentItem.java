/*
 * Serializable bean holding one content entry's type, cover, title and id, with plain getters and
 * setters.
 */
package app.luck;

import java.io.Serializable;

public class ContentItem implements Serializable {
    /**
     * Type starts at -1, so an item whose type was never set can be told apart from type 0.
     */
    public int type = -1;
    public String cover;
    public String title;
    public String id;

    public ContentItem() {
    }

    public String getCover() {
        return this.cover;
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
