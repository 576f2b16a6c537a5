/*
 * Carries a WeChat user's union id between screens as a Parcelable. unionid is the only field, and
 * writeToParcel and the Parcel constructor must stay in step for any field to survive the trip.
 */
package com.selveno.bdbase.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The WeChat user info answer (sns/userinfo); handed to the login screen as a Parcelable.
 */
public class WXUser implements Parcelable {
    private String unionid;

    public WXUser() {
    }

    protected WXUser(Parcel in) {
        // readString returns null when null was written, so an unset union id comes back as null.
        unionid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unionid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WXUser> CREATOR = new Creator<WXUser>() {
        @Override
        public WXUser createFromParcel(Parcel in) {
            return new WXUser(in);
        }

        @Override
        public WXUser[] newArray(int size) {
            return new WXUser[size];
        }
    };

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
