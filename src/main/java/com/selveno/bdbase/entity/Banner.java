package com.selveno.bdbase.entity;

/**
 * One banner slide of an element: a picture (or video) with the link it opens.
 */
public class Banner {
    private String pic;
    private String link;
    private String title;
    private Integer type;
    private String video;
    private Integer videoType;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public Integer getVideoType() {
        return videoType;
    }
}
