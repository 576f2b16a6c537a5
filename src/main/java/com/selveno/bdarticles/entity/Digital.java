/*
 * Holds the digital page's configuration in nine string fields with plain getters and setters and
 * no checks or parsing. The channel ids stay text, and the icon list, banners, picture link and
 * floating ad remain JSON text that whoever reads them must parse.
 */
package com.selveno.bdarticles.entity;

/**
 * The configuration of the "digital" page (DigitalLnFragment): its two channels and their names,
 * and the JSON of its icon list, banners, picture link and floating ad, each kept as text.
 */
public class Digital {
    /**
     * The ids are strings, so a caller that needs a number must parse them and handle null.
     */
    private String channel01Id;
    private String channel02Id;
    private String channel01Name;
    private String channel02Name;
    private String icons;
    /**
     * Kept as text like every other field.
     */
    private String topCount;
    private String banners;
    private String pic;
    private String floatAd;

    public String getChannel01Id() {
        return channel01Id;
    }

    public void setChannel01Id(String channel01Id) {
        this.channel01Id = channel01Id;
    }

    public String getChannel02Id() {
        return channel02Id;
    }

    public void setChannel02Id(String channel02Id) {
        this.channel02Id = channel02Id;
    }

    public String getChannel01Name() {
        return channel01Name;
    }

    public void setChannel01Name(String channel01Name) {
        this.channel01Name = channel01Name;
    }

    public String getChannel02Name() {
        return channel02Name;
    }

    public void setChannel02Name(String channel02Name) {
        this.channel02Name = channel02Name;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getTopCount() {
        return topCount;
    }

    public void setTopCount(String topCount) {
        this.topCount = topCount;
    }

    public String getBanners() {
        return banners;
    }

    public void setBanners(String banners) {
        this.banners = banners;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getFloatAd() {
        return floatAd;
    }

    public void setFloatAd(String floatAd) {
        this.floatAd = floatAd;
    }

    @Override
    public String toString() {
        // Lists every field except the two channel names.
        return "Digital{channel01Id=" + channel01Id + ", channel02Id=" + channel02Id + ", icons=" + icons
                + ", topCount=" + topCount + ", banners=" + banners + ", pic=" + pic + ", floatAd=" + floatAd + "}";
    }
}
