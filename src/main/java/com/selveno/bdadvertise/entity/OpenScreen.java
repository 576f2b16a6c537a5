package com.selveno.bdadvertise.entity;

/**
 * The open-screen ad (facade/app/adv/opWithRandom): a picture shown for showTime seconds on the
 * splash, opening link when tapped. styleType 0 shows it above the logo, 1 over the whole screen.
 */
public class OpenScreen {
    private String pic;
    private String link;
    private int styleType;
    private int showTime = 3;

    public String getPic() {
        return pic;
    }

    public String getLink() {
        return link;
    }

    public int getStyleType() {
        return styleType;
    }

    public int getShowTime() {
        return showTime;
    }
}
