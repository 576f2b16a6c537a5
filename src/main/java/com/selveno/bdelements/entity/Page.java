package com.selveno.bdelements.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page (channel) of a tab, as facade/app/tab/page, pageWithInit and single answer it. type
 * selects the fragment FragmentFactory builds and config is that fragment's JSON configuration.
 * The nav fields describe the page's tab: navType 0 text, 1 image (navImageNor/navImageSel, sized
 * by imageRatio), navBackImg the header picture behind the tab strip (scaled by backRatio),
 * navLogoStyle a badge. commended tells whether the user may move or remove the channel (2: not).
 * Parcelable, so that the channel editor hands the edited list back.
 */
public class Page implements Parcelable {
    private Long id;
    private int type;
    private String config;
    private String title;
    private Integer commended;
    private int navType;
    private String navImageNor;
    private String navImageSel;
    private double imageRatio;
    private double backRatio;
    private String navBackImg;
    private Integer navLogoStyle;

    public Page() {
    }

    protected Page(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        type = in.readInt();
        config = in.readString();
        title = in.readString();
        commended = (Integer) in.readValue(Integer.class.getClassLoader());
        navType = in.readInt();
        navImageNor = in.readString();
        navImageSel = in.readString();
        imageRatio = in.readDouble();
        backRatio = in.readDouble();
        navBackImg = in.readString();
        navLogoStyle = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeInt(type);
        dest.writeString(config);
        dest.writeString(title);
        dest.writeValue(commended);
        dest.writeInt(navType);
        dest.writeString(navImageNor);
        dest.writeString(navImageSel);
        dest.writeDouble(imageRatio);
        dest.writeDouble(backRatio);
        dest.writeString(navBackImg);
        dest.writeValue(navLogoStyle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getConfig() {
        return config;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCommended() {
        return commended;
    }

    public void setCommended(Integer commended) {
        this.commended = commended;
    }

    public int getNavType() {
        return navType;
    }

    public String getNavImageNor() {
        return navImageNor;
    }

    public String getNavImageSel() {
        return navImageSel;
    }

    public double getImageRatio() {
        return imageRatio;
    }

    public double getBackRatio() {
        return backRatio;
    }

    public String getNavBackImg() {
        return navBackImg;
    }

    public Integer getNavLogoStyle() {
        return navLogoStyle;
    }
}
