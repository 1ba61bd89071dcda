/*
 * Carries one album photo as Gson reads it from JSON, using the names in the annotations, and lets
 * it travel between Android components as a Parcelable. A copy can also be built from a feed
 * Photo. That copy fills the author, link, caption, size and tag fields, but leaves the image size
 * variants and upload time at their defaults. writeToParcel and the Parcel constructor must keep
 * the same field order, since the Parcel holds only values in sequence and no names.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.Tag;
import com.sydato.util.ComparisonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlbumPhoto implements Parcelable, Serializable {

    /**
     * Android uses this to rebuild instances; each one is read through the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<AlbumPhoto> CREATOR = new Creator<AlbumPhoto>() {
        public AlbumPhoto createFromParcel(Parcel parcel) {
            return new AlbumPhoto(parcel);
        }

        public AlbumPhoto[] newArray(int size) {
            return new AlbumPhoto[size];
        }
    };

    @SerializedName("username")
    private String username;

    @SerializedName("uploaded")
    private long uploaded;

    @SerializedName("medium")
    private String medium;

    @SerializedName("user_avatar")
    private String userAvatar;

    @SerializedName("like_count")
    private int likeCount;

    /**
     * isLiked and rowPosition carry no annotation, and neither is written to the Parcel, so a copy
     * read back holds false and 0.
     */
    private boolean isLiked;
    private int rowPosition;

    @SerializedName("user_gender")
    private String userGender;

    @SerializedName("id")
    private int id;

    @SerializedName("url")
    private String url;

    @SerializedName("large")
    private String large;

    @SerializedName("machine_readable_text")
    private String caption;

    @SerializedName("small")
    private String small;

    @SerializedName("original_dimensions")
    private ImageDimensions originalDimensions;

    @SerializedName("thumbnail")
    private String thumbnail;

    @SerializedName("user")
    protected User author;

    /**
     * Keyed by string; in the Parcel it is carried as a count followed by key and Tag pairs.
     */
    @SerializedName("tags")
    Map<String, Tag> tags;

    /**
     * No annotation here; the Photo constructor fills it from the feed photo.
     */
    private int albumId;

    public AlbumPhoto() {
    }

    /**
     * Two photos are equal when every field except isLiked and rowPosition matches, with reference
     * fields compared through ComparisonUtil. Subclasses pass the type check because
     * isAssignableFrom accepts them.
     */
    public boolean equals(Object object) {
        if ((object == null) || (!AlbumPhoto.class.isAssignableFrom(object.getClass()))) {
            return false;
        } else {
            AlbumPhoto albumPhoto = (AlbumPhoto) object;
            return (albumPhoto != null) &&
                    (ComparisonUtil.equals(getUsername(), albumPhoto.getUsername())) &&
                    (getUploaded() == albumPhoto.getUploaded()) &&
                    (ComparisonUtil.equals(getMedium(), albumPhoto.getMedium())) &&
                    (ComparisonUtil.equals(getUserAvatar(), albumPhoto.getUserAvatar())) &&
                    (ComparisonUtil.equals(getLikeCount(), albumPhoto.getLikeCount())) &&
                    (ComparisonUtil.equals(getUserGender(), albumPhoto.getUserGender())) &&
                    (getId() == albumPhoto.getId()) &&
                    (ComparisonUtil.equals(getUrl(), albumPhoto.getUrl())) &&
                    (ComparisonUtil.equals(getLarge(), albumPhoto.getLarge())) &&
                    (ComparisonUtil.equals(getCaption(), albumPhoto.getCaption())) &&
                    (ComparisonUtil.equals(getSmall(), albumPhoto.getSmall())) &&
                    (ComparisonUtil.equals(getOriginalDimensions(), albumPhoto.getOriginalDimensions())) &&
                    (ComparisonUtil.equals(getThumbnail(), albumPhoto.getThumbnail())) &&
                    (ComparisonUtil.equals(getTags(), albumPhoto.getTags())) &&
                    (ComparisonUtil.equals(getAuthor(), albumPhoto.getAuthor())) &&
                    (getAlbumId() == albumPhoto.getAlbumId());
        }
    }

    /**
     * Built from id and albumId only, both of which equals also compares, so equal photos share a
     * hash. For id 5 and albumId 3 the result is 31 * 5 + 3 = 158.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + albumId;
        return result;
    }

    public int getAlbumId() {
        return albumId;
    }

    public User getAuthor() {
        return author;
    }

    public String getCaption() {
        return caption;
    }

    public int getId() {
        return id;
    }

    public String getLarge() {
        return large;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getLikeCount() {
        return likeCount;
    }

    public String getMedium() {
        return medium;
    }

    public ImageDimensions getOriginalDimensions() {
        return originalDimensions;
    }

    public Integer getRowPosition() {
        return rowPosition;
    }

    public String getSmall() {
        return small;
    }

    public Map<String, Tag> getTags() {
        return tags;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getUploaded() {
        return uploaded;
    }

    public String getUrl() {
        return url;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUsername() {
        return username;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setOriginalDimensions(ImageDimensions originalDimensions) {
        this.originalDimensions = originalDimensions;
    }

    public void setRowPosition(int rowPosition) {
        this.rowPosition = rowPosition;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setTags(Map<String, Tag> tags) {
        this.tags = tags;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUploaded(long uploaded) {
        this.uploaded = uploaded;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in exactly the order the Parcel constructor reads them; a new field has to go
     * in at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(username);
        parcel.writeLong(uploaded);
        parcel.writeString(medium);
        parcel.writeString(userAvatar);
        parcel.writeInt(likeCount);
        parcel.writeString(userGender);
        parcel.writeInt(id);
        parcel.writeString(url);
        parcel.writeString(large);
        parcel.writeString(caption);
        parcel.writeString(small);
        parcel.writeParcelable(originalDimensions, flags);
        parcel.writeString(thumbnail);
        // The count comes first so the reader knows how many key and Tag pairs follow; a null map
        // counts as 0.
        parcel.writeInt(tags != null ? tags.size() : 0);
        // A null map is replaced with an empty one on this object itself, so writing turns tags
        // from null into empty.
        if (tags == null) {
            tags = new HashMap<>();
        }
        Map.Entry<String, Tag> entry;
        // The loop body writes each key and the update clause then writes its Tag, so each pair
        // comes out key first. For two tags the Parcel holds 2, key1, tag1, key2, tag2.
        for (Iterator<Map.Entry<String, Tag>> it = tags.entrySet().iterator(); it.hasNext(); parcel.writeParcelable(entry.getValue(), flags)) {
            entry = it.next();
            parcel.writeString(entry.getKey());
        }
        parcel.writeParcelable(author, flags);
        parcel.writeInt(albumId);
    }

    /**
     * With a null photo nothing is set and every field keeps its default. medium, large, small,
     * thumbnail and uploaded are never taken from the photo.
     */
    public AlbumPhoto(Photo photo) {
        if (photo != null) {
            username = photo.getUsername();
            userAvatar = photo.getUserAvatarUrl();
            likeCount = photo.getLikeCount();
            userGender = photo.getUserGender() ;
            id = photo.getId();
            albumId = photo.getAlbumId();
            author = photo.getAuthor();
            url = photo.getUrl();
            // An absent caption becomes an empty string rather than null; otherwise its English
            // text is kept.
            caption = photo.getCaption() != null ? photo.getCaption().getEnglish() : "";
            originalDimensions = new ImageDimensions(photo.getWidth(), photo.getHeight());
            // The map returned by the photo is stored as is, with no copy made here.
            tags = photo.getTags();
        }
    }

    /**
     * Reads values back in writeToParcel's order; any mismatch would put each later value into the
     * wrong field.
     */
    public AlbumPhoto(Parcel parcel) {
        username = parcel.readString();
        uploaded = parcel.readLong();
        medium = parcel.readString();
        userAvatar = parcel.readString();
        likeCount = parcel.readInt();
        userGender = parcel.readString();
        id = parcel.readInt();
        url = parcel.readString();
        large = parcel.readString();
        caption = parcel.readString();
        small = parcel.readString();
        originalDimensions = (ImageDimensions) parcel.readParcelable(ImageDimensions.class.getClassLoader());
        thumbnail = parcel.readString();
        // Always starts from an empty map, so a photo written with null tags comes back with an
        // empty map.
        tags = new HashMap<>();
        int tagSize = parcel.readInt();
        for (int i = 0; i < tagSize; i++) {
            String key = parcel.readString();
            // Tag.class.cast throws ClassCastException if the Parcel holds some other Parcelable
            // at this spot.
            Tag value = Tag.class.cast(parcel.readParcelable(Tag.class.getClassLoader()));
            tags.put(key, value);
        }
        author = (User) parcel.readParcelable(User.class.getClassLoader());
        albumId = parcel.readInt();
    }

}
