package com.selveno.bdadvertise.entity;

/**
 * The floating ad of the main screen (facade/app/adv/floatWithRandom): a picture opening link,
 * shown on the bottom tabs listed in showTabs ("1,2,5").
 */
public class FloatAdvertise {
    private String pic;
    private String link;
    private String showTabs;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public String getShowTabs() {
        return showTabs;
    }

    public void setShowTabs(String showTabs) {
        this.showTabs = showTabs;
    }
}
