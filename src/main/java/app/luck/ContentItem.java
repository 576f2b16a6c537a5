package app.luck;

import java.io.Serializable;

/**
 * Plain serializable holder. Text fields stay null until set.
 */
public class ContentItem implements Serializable {
    /**
     * -1 until setType is called.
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

    public void setCover(String str) {
        this.cover = str;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setType(int i) {
        this.type = i;
    }
}
