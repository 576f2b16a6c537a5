/*
 * Holds one theme card that can cross Android component boundaries as a Parcelable. writeToParcel
 * writes the fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same order. The two lists must therefore stay in step whenever a field is
 * added, removed or moved. Strings, ints and the image list use Parcel's own methods, while goods
 * and circleActivity go through Java serialization. equals and hashCode use only id, so two cards
 * with the same id are equal even when their counts or other fields differ.
 */
package com.selveno.newcircle.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;
import java.util.Objects;

/**
 * A theme card of the circle feeds: type 0 text, 1 pictures (imageList), 2 video (video,
 * videoCover, coverRatio "3:4" or "4:3"); liked and isFollowed are 1 when the viewer liked the
 * theme or follows its author. auditStatus 2 is a rejected theme (violateReasonBrief says why);
 * it is shown only when auditStatus or reviewStatus is 1. A theme may carry goods and an activity.
 */
public class TopIcDetailNew implements Parcelable {
    private String id;
    private String userId;
    private String userName;
    private String userPhoto;
    private String createTime;
    private String address;
    private String title;
    private String content;
    private String circleId;
    private String circleName;
    private int type;
    private String img;
    /**
     * imageList holds picture URLs as a list, while img is a single String. Both are kept and
     * parceled, and nothing here derives one from the other.
     */
    private List<String> imageList;
    private String video;
    private String videoCover;
    private String coverRatio;
    private int likes;
    /**
     * virtualLikes is kept apart from likes, and virtualClick from click. Each has its own setter,
     * and nothing here adds them together.
     */
    private int virtualLikes;
    private int liked;
    private int click;
    private int virtualClick;
    private int comment;
    private int isFollowed;
    private int auditStatus;
    private int reviewStatus;
    private String violateReasonBrief;
    private String shareImage;
    private String articleId;
    private Goods goods;
    private CircleActivity circleActivity;

    /**
     * Leaves every field at its default, null or 0, for code that fills the card through setters.
     */
    public TopIcDetailNew() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so reading one field out of place shifts every later value onto the wrong field.
     */
    protected TopIcDetailNew(Parcel in) {
        id = in.readString();
        userId = in.readString();
        userName = in.readString();
        userPhoto = in.readString();
        createTime = in.readString();
        address = in.readString();
        title = in.readString();
        content = in.readString();
        circleId = in.readString();
        circleName = in.readString();
        type = in.readInt();
        img = in.readString();
        // Pairs with writeStringList and returns null when a null list was written, so a null
        // imageList stays null across a round trip.
        imageList = in.createStringArrayList();
        video = in.readString();
        videoCover = in.readString();
        coverRatio = in.readString();
        likes = in.readInt();
        virtualLikes = in.readInt();
        liked = in.readInt();
        click = in.readInt();
        virtualClick = in.readInt();
        comment = in.readInt();
        isFollowed = in.readInt();
        auditStatus = in.readInt();
        reviewStatus = in.readInt();
        violateReasonBrief = in.readString();
        shareImage = in.readString();
        articleId = in.readString();
        // These casts rely on writeToParcel having written a Goods and then a CircleActivity at
        // this point. Any other object here would throw ClassCastException.
        goods = (Goods) in.readSerializable();
        circleActivity = (CircleActivity) in.readSerializable();
    }

    /**
     * Android reads this static CREATOR field to rebuild cards from a Parcel. createFromParcel
     * hands the Parcel to the protected constructor, and newArray sizes arrays for several cards.
     */
    public static final Creator<TopIcDetailNew> CREATOR = new Creator<TopIcDetailNew>() {
        @Override
        public TopIcDetailNew createFromParcel(Parcel in) {
            return new TopIcDetailNew(in);
        }

        @Override
        public TopIcDetailNew[] newArray(int size) {
            return new TopIcDetailNew[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getCoverRatio() {
        return coverRatio;
    }

    public void setCoverRatio(String coverRatio) {
        this.coverRatio = coverRatio;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getVirtualLikes() {
        return virtualLikes;
    }

    public void setVirtualLikes(int virtualLikes) {
        this.virtualLikes = virtualLikes;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    public int getVirtualClick() {
        return virtualClick;
    }

    public void setVirtualClick(int virtualClick) {
        this.virtualClick = virtualClick;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getViolateReasonBrief() {
        return violateReasonBrief;
    }

    public void setViolateReasonBrief(String violateReasonBrief) {
        this.violateReasonBrief = violateReasonBrief;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public CircleActivity getCircleActivity() {
        return circleActivity;
    }

    public void setCircleActivity(CircleActivity circleActivity) {
        this.circleActivity = circleActivity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special object such as a file descriptor is written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor. Each write here needs a
        // matching read there at the same position and of the same kind, writeString with
        // readString and writeInt with readInt.
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(userPhoto);
        dest.writeString(createTime);
        dest.writeString(address);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(circleId);
        dest.writeString(circleName);
        dest.writeInt(type);
        dest.writeString(img);
        // Writes the list's size and then each String, so the reader gets a new list with the same
        // elements.
        dest.writeStringList(imageList);
        dest.writeString(video);
        dest.writeString(videoCover);
        dest.writeString(coverRatio);
        dest.writeInt(likes);
        dest.writeInt(virtualLikes);
        dest.writeInt(liked);
        dest.writeInt(click);
        dest.writeInt(virtualClick);
        dest.writeInt(comment);
        dest.writeInt(isFollowed);
        dest.writeInt(auditStatus);
        dest.writeInt(reviewStatus);
        dest.writeString(violateReasonBrief);
        dest.writeString(shareImage);
        dest.writeString(articleId);
        // Both objects go through Java serialization instead of being parceled field by field. A
        // field of theirs that cannot be serialized makes this write fail.
        dest.writeSerializable(goods);
        dest.writeSerializable(circleActivity);
    }

    /** Two cards are the same theme when their ids are equal (a list holds a theme once). */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once. Otherwise any TopIcDetailNew, subclasses included,
        // matches when the ids are equal, and two cards with null ids are equal too, since
        // Objects.equals(null, null) is true.
        if (this == o) return true;
        if (!(o instanceof TopIcDetailNew)) return false;
        return Objects.equals(id, ((TopIcDetailNew) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes id alone to match equals, so equal cards share a hash; a null id hashes to 0.
        return Objects.hashCode(id);
    }
}
