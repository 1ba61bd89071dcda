/*
 * Holds one photo entry, parsed from JSON by Gson, with nested Image, Caption, User and a map of
 * Tags keyed by string. Timestamps are kept as raw strings and parsed on demand by DateUtil.
 * equals compares nearly every field. writeToParcel and the Parcel constructor share one field
 * order, in which the tag map is written as a count followed by key/value pairs.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.User;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Photo implements Parcelable, Serializable {

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @SerializedName("id")
    private int id;

    @SerializedName("url")
    private String url;

    @SerializedName("image")
    private Image image;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("last_updated")
    private String lastUpdated;

    @SerializedName("caption")
    private Caption caption;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("height")
    private int height;

    @SerializedName("width")
    private int width;

    @SerializedName("like_count")
    private int likeCount;

    @SerializedName("username")
    private String username;

    @SerializedName("user_avatar")
    private String userAvatarUrl;

    @SerializedName("user_gender")
    private String userGender;

    /**
     * Package-visible and may be null when parsed from JSON. After a parcel round trip it is
     * always a non-null map, possibly empty.
     */
    @SerializedName("tags")
    Map<String, Tag> tags;

    /**
     * Protected, as is albumId, so subclasses can read them directly without the getters.
     */
    @SerializedName("user")
    protected User author;

    @SerializedName("album")
    protected int albumId;

    public Photo() {
    }

    /**
     * Compares every field except likeCount, so two photos that differ only in like count are
     * equal. Nested Image, Caption, tags and author are compared through ComparisonUtil, which
     * uses the equals methods of those types.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && Photo.class.isAssignableFrom(o.getClass())) {
            Photo photo = (Photo) o;
            equal = getId() == photo.getId()
                    && ComparisonUtil.equals(getUrl(), photo.getUrl())
                    && ComparisonUtil.equals(getImage(), photo.getImage())
                    && ComparisonUtil.equals(getCreatedAtString(), photo.getCreatedAtString())
                    && ComparisonUtil.equals(getLastUpdatedString(), photo.getLastUpdatedString())
                    && ComparisonUtil.equals(getCaption(), photo.getCaption())
                    && ComparisonUtil.equals(getUuid(), photo.getUuid())
                    && getHeight() == photo.getHeight()
                    && getWidth() == photo.getWidth()
                    && ComparisonUtil.equals(getUsername(), photo.getUsername())
                    && ComparisonUtil.equals(getUserAvatarUrl(), photo.getUserAvatarUrl())
                    && ComparisonUtil.equals(getUserGender(), photo.getUserGender())
                    && ComparisonUtil.equals(getTags(), photo.getTags())
                    && ComparisonUtil.equals(getAuthor(), photo.getAuthor())
                    && getAlbumId() == photo.getAlbumId();
        }
        return equal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAlbumId() {
        return albumId;
    }

    public User getAuthor() {
        return author;
    }

    public Caption getCaption() {
        return caption;
    }

    /**
     * Passes the raw string to DateUtil on every call, without the empty check that
     * ActivityFeedEvent.getTime does first.
     */
    public Date getCreatedAt() {
        return DateUtil.parseIsoTimestamp(createdAt);
    }

    public String getCreatedAtString() {
        return createdAt;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Parses lastUpdated the same way as getCreatedAt, again with no empty check.
     */
    public Date getLastUpdated() {
        return DateUtil.parseIsoTimestamp(lastUpdated);
    }

    public String getLastUpdatedString() {
        return lastUpdated;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public Map<String, Tag> getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWidth() {
        return width;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setCaption(Caption caption) {
        this.caption = caption;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setTags(Map<String, Tag> tags) {
        this.tags = tags;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * The field order is the wire format shared with the Parcel constructor. Nested Image, Caption
     * and User are written with writeParcelable, so the reader needs their class loaders.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeParcelable(image, flags);
        dest.writeString(createdAt);
        dest.writeString(lastUpdated);
        dest.writeParcelable(caption, flags);
        dest.writeString(uuid);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(likeCount);
        dest.writeString(username);
        dest.writeString(userAvatarUrl);
        dest.writeString(userGender);
        // The count is written before the entries so the reader knows how many key/value pairs
        // follow. A null map is written as 0.
        dest.writeInt(tags != null ? tags.size() : 0);
        // A null map is replaced with an empty one so the loop below can run. This also changes
        // this instance's tags field.
        if (tags == null) {
            tags = new HashMap<String, Tag>();
        }
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeParcelable(author, flags);
        dest.writeInt(albumId);
    }

    public Photo(Parcel source) {
        id = source.readInt();
        url = source.readString();
        image = source.readParcelable(Image.class.getClassLoader());
        createdAt = source.readString();
        lastUpdated = source.readString();
        caption = source.readParcelable(Caption.class.getClassLoader());
        uuid = source.readString();
        height = source.readInt();
        width = source.readInt();
        likeCount = source.readInt();
        username = source.readString();
        userAvatarUrl = source.readString();
        userGender = source.readString();
        // The map is created before reading the count, so even a zero count yields an empty map
        // rather than null.
        tags = new HashMap<>();
        int tagsSize = source.readInt();
        // Reads exactly tagsSize key/tag pairs. A repeated key keeps only the last tag, because
        // put replaces the earlier value.
        for (int i = 0; i < tagsSize; ++i) {
            tags.put(source.readString(), (Tag) source.readParcelable(Tag.class.getClassLoader()));
        }
        // Author and album id come after the tag entries, which matches the write order. Any drift
        // in the tag count would misread both.
        author = source.readParcelable(User.class.getClassLoader());
        albumId = source.readInt();
    }

}
