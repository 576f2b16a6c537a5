/*
 * Carries an article's content fields, the user's collect and approve flags, and its counters.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with the
 * same types, because a Parcel is read back by position. Boxed numbers go through writeValue and
 * readValue so that null survives the round trip. Setters exist only for the flags and for the
 * read, approve and comment counts.
 */
package com.selveno.bdbase.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article (news, video, audio, link...) as the content API returns it; handed between screens
 * as a Parcelable. type 2 and 9 are videos, 3 an outside link, 12 a short video.
 */
public class Article implements Parcelable {
    private String id;
    private String clientContentId;
    private String divcol;
    private String title;
    private String abstracts;
    private String author;
    /**
     * Plain int, so an article with no type defaults to 0, which isVideo treats as not a video.
     */
    private int type;
    /**
     * Boxed, so it may be null, unlike the int fields.
     */
    private Long publishedTime;
    private Integer isoriginal;
    private String firstCover;
    private String url;
    private Integer urlType;
    private Long ordertime;
    private int channelId;
    private int closeShare;
    private String wxShareImg;
    /**
     * The two flags have setters so a screen can change them after a like or a collect, before the
     * article is parcelled again.
     */
    private boolean collected;
    private boolean approved;
    private int readedNum;
    private Long approveNum;
    private Long collectNum;
    private Long commentNum;

    public Article() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must go at the same position in
     * both methods, or every later field is read wrong.
     */
    protected Article(Parcel in) {
        id = in.readString();
        clientContentId = in.readString();
        divcol = in.readString();
        title = in.readString();
        abstracts = in.readString();
        author = in.readString();
        type = in.readInt();
        // readValue returns null for a value written as null, which keeps the boxed fields
        // nullable.
        publishedTime = (Long) in.readValue(Long.class.getClassLoader());
        isoriginal = (Integer) in.readValue(Integer.class.getClassLoader());
        firstCover = in.readString();
        url = in.readString();
        urlType = (Integer) in.readValue(Integer.class.getClassLoader());
        ordertime = (Long) in.readValue(Long.class.getClassLoader());
        channelId = in.readInt();
        closeShare = in.readInt();
        wxShareImg = in.readString();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        collected = in.readByte() != 0;
        approved = in.readByte() != 0;
        readedNum = in.readInt();
        approveNum = (Long) in.readValue(Long.class.getClassLoader());
        collectNum = (Long) in.readValue(Long.class.getClassLoader());
        commentNum = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(clientContentId);
        dest.writeString(divcol);
        dest.writeString(title);
        dest.writeString(abstracts);
        dest.writeString(author);
        dest.writeInt(type);
        // writeValue writes a type tag before the value, which is what lets null be restored.
        dest.writeValue(publishedTime);
        dest.writeValue(isoriginal);
        dest.writeString(firstCover);
        dest.writeString(url);
        dest.writeValue(urlType);
        dest.writeValue(ordertime);
        dest.writeInt(channelId);
        dest.writeInt(closeShare);
        dest.writeString(wxShareImg);
        // A Parcel here has no boolean write, so each flag goes out as one byte.
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeByte((byte) (approved ? 1 : 0));
        dest.writeInt(readedNum);
        dest.writeValue(approveNum);
        dest.writeValue(collectNum);
        dest.writeValue(commentNum);
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild Article objects and arrays from a
     * Parcel.
     */
    public static final Creator<Article> CREATOR = new Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };

    /** Types 2 and 9 are the video articles (they share through the video address). */
    public boolean isVideo() {
        // Only these two codes count as video; type 12 returns false here.
        return type == 2 || type == 9;
    }

    public String getId() {
        return id;
    }

    public String getClientContentId() {
        return clientContentId;
    }

    public String getDivcol() {
        return divcol;
    }

    public String getTitle() {
        return title;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public String getAuthor() {
        return author;
    }

    public int getType() {
        return type;
    }

    public Long getPublishedTime() {
        return publishedTime;
    }

    public Integer getIsoriginal() {
        return isoriginal;
    }

    public String getFirstCover() {
        return firstCover;
    }

    public String getUrl() {
        return url;
    }

    public Integer getUrlType() {
        return urlType;
    }

    public Long getOrdertime() {
        return ordertime;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getCloseShare() {
        return closeShare;
    }

    public String getWxShareImg() {
        return wxShareImg;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public int getReadedNum() {
        return readedNum;
    }

    public void setReadedNum(int readedNum) {
        this.readedNum = readedNum;
    }

    public Long getApproveNum() {
        return approveNum;
    }

    public void setApproveNum(Long approveNum) {
        this.approveNum = approveNum;
    }

    public Long getCollectNum() {
        return collectNum;
    }

    public Long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(Long commentNum) {
        this.commentNum = commentNum;
    }
}
