/*
 * Carries one live activity between screens as a Parcelable: the Parcel constructor reads the
 * fields in exactly the order and types writeToParcel writes them, and CREATOR builds instances
 * through that constructor. Nullable Integer and Long fields go through writeValue and readValue,
 * which carry null across; status and createTime are primitives written with writeInt and
 * writeLong. Apart from the public fields, clicks and likes have setters, so a screen can update
 * the counts on the object it holds.
 */
package com.selveno.bdlive.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live activity (live/api/activity/getActivity, hlist): direction 0 is a landscape room, else
 * vertical; status 0 not started, 1 live (liveUrl), 2 ended, 3 replay (backUrl). Passed to
 * screens as the "hdLive" extra.
 */
public class HDLive implements Parcelable {
    public String id;
    public String name;
    /**
     * Nullable; the adapters treat only an explicit 0 as landscape.
     */
    public Integer direction;
    /**
     * A primitive, so never null; an unset status reads as 0.
     */
    public int status;
    public Integer isMainRole;
    public Integer allowMsg;
    public Integer showClicks;
    public String liveUrl;
    public String backUrl;
    public Long clicks;
    public Long likes;
    public String verticalCoverImg;
    public String domainName;
    public String userName;
    public String firstPhoto;
    public long createTime;

    public HDLive() {
    }

    /**
     * Reads must match writeToParcel in order and type; a field added to one but not the other
     * shifts every later read onto the wrong data.
     */
    protected HDLive(Parcel in) {
        id = in.readString();
        name = in.readString();
        // readValue restores what writeValue wrote, a boxed Integer or null, using the given class
        // loader.
        direction = (Integer) in.readValue(Integer.class.getClassLoader());
        status = in.readInt();
        isMainRole = (Integer) in.readValue(Integer.class.getClassLoader());
        allowMsg = (Integer) in.readValue(Integer.class.getClassLoader());
        showClicks = (Integer) in.readValue(Integer.class.getClassLoader());
        liveUrl = in.readString();
        backUrl = in.readString();
        clicks = (Long) in.readValue(Long.class.getClassLoader());
        likes = (Long) in.readValue(Long.class.getClassLoader());
        verticalCoverImg = in.readString();
        domainName = in.readString();
        userName = in.readString();
        firstPhoto = in.readString();
        createTime = in.readLong();
    }

    /**
     * Parcelable needs this static CREATOR so that extras such as getParcelableExtra can rebuild
     * the object.
     */
    public static final Creator<HDLive> CREATOR = new Creator<HDLive>() {
        @Override
        public HDLive createFromParcel(Parcel in) {
            return new HDLive(in);
        }

        @Override
        public HDLive[] newArray(int size) {
            return new HDLive[size];
        }
    };

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // writeValue stores a type tag before the value, so a null direction comes back as null
        // rather than 0.
        dest.writeValue(direction);
        dest.writeInt(status);
        dest.writeValue(isMainRole);
        dest.writeValue(allowMsg);
        dest.writeValue(showClicks);
        dest.writeString(liveUrl);
        dest.writeString(backUrl);
        dest.writeValue(clicks);
        dest.writeValue(likes);
        dest.writeString(verticalCoverImg);
        dest.writeString(domainName);
        dest.writeString(userName);
        dest.writeString(firstPhoto);
        // Written last with writeLong, matching the final readLong in the Parcel constructor.
        dest.writeLong(createTime);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getDirection() {
        return direction;
    }

    public int getStatus() {
        return status;
    }

    public Integer getIsMainRole() {
        return isMainRole;
    }

    public Integer getAllowMsg() {
        return allowMsg;
    }

    public Integer getShowClicks() {
        return showClicks;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public Long getClicks() {
        return clicks;
    }

    public void setClicks(Long clicks) {
        this.clicks = clicks;
    }

    public Long getLikes() {
        return likes;
    }

    public void setLikes(Long likes) {
        this.likes = likes;
    }

    public String getVerticalCoverImg() {
        return verticalCoverImg;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstPhoto() {
        return firstPhoto;
    }

    public long getCreateTime() {
        return createTime;
    }
}
