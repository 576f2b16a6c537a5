package com.selveno.bdadvertise.entity;

/**
 * The pop-up ad at the bottom of the main screen (facade/app/adv/popWithRandom): a picture opening
 * link.
 */
public class PopWindow {
    private String pic;
    private String link;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }
}
