/*
 * A Post that also carries a last-updated string and a uuid. It does not override
 * createStringToHash, so the card hash comes from Post alone and ignores both new fields. Equality
 * and parcelling call Post first and then handle the two strings.
 */
package com.sydato.models.feed.card;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

public class Comment extends Post {

    @SerializedName("last_updated")
    private String lastUpdated;

    @SerializedName("uuid")
    private String uuid;

    /**
     * Adds objectId to the comparison, which Post.equals does not include. Two comments that
     * differ only in objectId are therefore equal as Posts but unequal as Comments.
     */
    public boolean equals(final Object object) {
        boolean ret = false;
        if (object != null && Comment.class.isAssignableFrom(object.getClass())) {
            final Comment other = (Comment) object;
            ret = (
                super.equals(other)
                && ComparisonUtil.equals(this.getLastUpdated(), other.getLastUpdated())
                && ComparisonUtil.equals(this.getUuid(), other.getUuid())
                && ComparisonUtil.equals(this.getObjectId(), other.getObjectId())
            );
        }

        return ret;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public String getUuid() {
        return uuid;
    }

    public void setLastUpdated(final String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    //Holder for Parcelable
    public Comment() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Post's fields are written first, then lastUpdated and uuid. Comment(Parcel) reads them
        // in the same order, after super(in).
        super.writeToParcel(dest, flags);

        dest.writeString(this.lastUpdated);
        dest.writeString(this.uuid);
    }

    public Comment(Parcel in) {
        super(in);
        this.lastUpdated = in.readString();
        this.uuid = in.readString();
    }

    /**
     * Needed so unparceling yields a Comment with its extra fields rather than a plain Post.
     */
    public static final Parcelable.Creator<Comment> CREATOR
            = new Parcelable.Creator<Comment>() {
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
