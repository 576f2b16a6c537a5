/*
 * Carries one live channel between screens through an Android Parcel. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them. Adding, removing or moving a field
 * means changing both methods together, or every later field reads the wrong value. CREATOR is
 * what the platform calls to rebuild instances and arrays of them.
 */
package com.selveno.bdbase.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live channel (TV/radio stream). pull is a JSON text holding the stream addresses (e.g. m3u8);
 * timeShiftDays is how many past days can be played back. Handed between screens as a Parcelable.
 */
public class Domain implements Parcelable {
    private String id;
    private String name;
    private String showName;
    private int types;
    private Integer timeShiftDays;
    private String pull;
    private int pullType;
    private String back;
    private String cover;
    private int allowMsg;
    private int shows;

    /**
     * Leaves every field at its default: strings and timeShiftDays are null and the ints are zero.
     */
    public Domain() {
    }

    protected Domain(Parcel in) {
        id = in.readString();
        name = in.readString();
        showName = in.readString();
        types = in.readInt();
        // timeShiftDays is boxed and may be null. It goes through readValue with a class loader
        // rather than readInt, which cannot carry null.
        timeShiftDays = (Integer) in.readValue(Integer.class.getClassLoader());
        pull = in.readString();
        pullType = in.readInt();
        back = in.readString();
        cover = in.readString();
        allowMsg = in.readInt();
        shows = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(showName);
        dest.writeInt(types);
        // writeValue pairs with readValue in the constructor, so a null count comes back as null.
        dest.writeValue(timeShiftDays);
        dest.writeString(pull);
        dest.writeInt(pullType);
        dest.writeString(back);
        dest.writeString(cover);
        dest.writeInt(allowMsg);
        dest.writeInt(shows);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    public static final Creator<Domain> CREATOR = new Creator<Domain>() {
        @Override
        public Domain createFromParcel(Parcel in) {
            return new Domain(in);
        }

        @Override
        public Domain[] newArray(int size) {
            return new Domain[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShowName() {
        return showName;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    /** Days of catch-up; 0 when the server sends none. */
    public Integer getTimeShiftDays() {
        // Only this getter turns null into 0. The field itself keeps the null, so a parcelled copy
        // still carries null.
        return timeShiftDays == null ? 0 : timeShiftDays;
    }

    public String getPull() {
        return pull;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }

    public void setPullType(int pullType) {
        this.pullType = pullType;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getAllowMsg() {
        return allowMsg;
    }

    public int getShows() {
        return shows;
    }
}
