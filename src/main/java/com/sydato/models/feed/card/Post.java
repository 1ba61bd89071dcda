/*
 * Feed post with an author, text, creation time, an optional photo and a server object id, plus a
 * local album id and bitmap held on the client. Gson fills the annotated fields. The hash string
 * adds text, object id, and the photo and author ids when present to the parent's string. Equality
 * covers most fields but handles bitmaps loosely. Parcelling writes the parent's fields and then
 * its own in a fixed order that the parcel constructor mirrors.
 */
package com.sydato.models.feed.card;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.Attendee;
import com.sydato.models.feed.Photo;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.DateUtil;

import java.util.Date;

public class Post extends Posting {

    /**
     * Boxed so it can be null. Parcelling uses writeValue and readValue to keep a null distinct
     * from 0.
     */
    @SerializedName("object_id")
    protected Integer objectId;

    @SerializedName("author")
    protected Attendee author;

    @SerializedName("machine_readable_text")
    protected String text;

    @SerializedName("created_at")
    protected String createdAt;

    @SerializedName("photo")
    Photo photo;

    /**
     * Defaults to -1. It takes part in equality and is written to the parcel.
     */
    int localAlbumId = -1;
    Bitmap localBitmap;

    @Override
    protected StringBuilder createStringToHash() {
        // Text "hi" with object id 7 gives "whiOBJECT7", and a null id prints as "null". The photo
        // and author parts are appended only when present, and the whole string follows the
        // parent's part.
        StringBuilder postingString = new StringBuilder(String.format("w%s",text) + String.format("OBJECT%d", objectId));

        if (this.photo != null) {
            postingString.append(String.format("PHOTO%d", photo.getId()));
        }

        if (this.author != null) {
            postingString.append(String.format("AUTHOR%d", author.getId()));
        }

        return super.createStringToHash().append(postingString);
    }

    @Override
    public boolean equals(final Object object) {
        boolean ret = false;
        if (object != null && Post.class.isAssignableFrom(object.getClass())) {
            final Post other = (Post) object;
            // objectId is not compared here. When both bitmaps are non-null and not recycled, they
            // count as equal without any pixel comparison. In every other case
            // ComparisonUtil.equals decides.
            ret = (
                super.equals(other)
                && ComparisonUtil.equals(this.getAuthor(), other.getAuthor())
                && ComparisonUtil.equals(this.getText(), other.getText())
                && ComparisonUtil.equals(this.getCreatedAt(), other.getCreatedAt())
                && ComparisonUtil.equals(this.getPhoto(), other.getPhoto())
                && ComparisonUtil.equals(Integer.valueOf(this.getLocalAlbumId()), Integer.valueOf(other.getLocalAlbumId()))
                && (
                    ((this.getLocalBitmap() != null && !this.getLocalBitmap().isRecycled()) && (other.getLocalBitmap() != null && !other.getLocalBitmap().isRecycled())) // SKIP comparing bitmap if both are valid
                    || ComparisonUtil.equals(this.getLocalBitmap(), other.getLocalBitmap())
                )
            );
        }

        return ret;
    }

    public Attendee getAuthor() {
        return this.author;
    }

    public Date getCreatedAt() {
        // A null or empty string gives null without calling the parser.
        return !TextUtils.isEmpty(this.createdAt) ? DateUtil.parseIsoTimestamp(this.createdAt) : null;
    }

    public String getCreatedAtString() {
        return this.createdAt;
    }

    public int getLocalAlbumId() {
        return localAlbumId;
    }

    public Bitmap getLocalBitmap()
    {
        return localBitmap;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public Photo getPhoto() {
        return this.photo;
    }

    public String getText() {
        return this.text;
    }

    public void setAuthor(final Attendee author) {
        this.author = author;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public void setLocalAlbumId(int localAlbumId) {
        this.localAlbumId = localAlbumId;
    }

    public void setLocalBitmap(Bitmap localBitmap)
    {
        this.localBitmap = localBitmap;

    }

    public void setObjectId(final int objectId) {
        this.objectId = Integer.valueOf(objectId);
    }

    public void setPhoto(final Photo photo) {
        this.photo = photo;
    }

    public void setText(String text) {
        this.text = text;
    }

    //Holder for Parcelable
    public Post() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.author, flags);
        dest.writeString(this.text);
        dest.writeString(this.createdAt);
        dest.writeParcelable(this.photo, flags);
        dest.writeInt(this.localAlbumId);
        // A recycled bitmap is written as null, so the copy read back has no bitmap instead of an
        // unusable one.
        dest.writeParcelable(this.localBitmap != null && !this.localBitmap.isRecycled() ? this.localBitmap : null, flags);
        // Written last as a tagged value, and the constructor reads it last with readValue.
        dest.writeValue(this.objectId);
    }

    public Post(Parcel in) {
        super(in);
        this.author = in.readParcelable(Attendee.class.getClassLoader());
        this.text = in.readString();
        this.createdAt = in.readString();
        this.photo = in.readParcelable(Photo.class.getClassLoader());
        this.localAlbumId = in.readInt();
        // Every read follows the write order in writeToParcel, after the parent's fields.
        this.localBitmap = in.readParcelable(Bitmap.class.getClassLoader());

        this.objectId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Used to rebuild a Post from a parcel. Comment declares its own CREATOR for its extra fields.
     */
    public static final Parcelable.Creator<Post> CREATOR
            = new Parcelable.Creator<Post>() {
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
