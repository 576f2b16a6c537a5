package com.selveno.bdbase.qttrack;

/**
 * The properties of an article event or page statistic: the article (id, author, title, type,
 * publishTime, isOrigin), the page it belongs to (PAGE_NAME, PAGE_ID) and the page the user acted
 * on (pageName).
 */
public class TrackParam {
    private String id;
    private String author;
    private String title;
    private String type;
    private Long publishTime;
    private String isOrigin;
    private String PAGE_NAME;
    private String PAGE_ID;
    private String pageName;

    public void setId(String id) {
        this.id = id;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public void setIsOrigin(String isOrigin) {
        this.isOrigin = isOrigin;
    }

    public void setPAGE_NAME(String PAGE_NAME) {
        this.PAGE_NAME = PAGE_NAME;
    }

    public void setPAGE_ID(String PAGE_ID) {
        this.PAGE_ID = PAGE_ID;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
