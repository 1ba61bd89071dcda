/*
 * Models a reference to another object as a content-type string plus a numeric id, with an
 * optional fallback title, and carries it through Gson fields, Android parcels and Java
 * serialization. The type is stored as the string value from NaturalKey.sContentTypeMap.
 * setContentType maps an enum key to that string, and getContentType scans the map to get the key
 * back. The parcel writer and the parcel constructor must keep the same field order.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.NaturalKey;
import com.sydato.util.ComparisonUtil;
import com.sydato.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tag implements Parcelable, Serializable {
    @SerializedName("object_id")
    long objectId;

    @SerializedName("content_type")
    String contentType;

    @SerializedName("backup_title")
    private String backupTitle;

    /**
     * Cap passed to StringUtil.ellipsize by setBackupTitle, which the three-argument constructor
     * also uses. The Gson and parcel paths assign backupTitle directly, so the cap is not applied
     * on those paths.
     */
    private static int BACKUP_TITLE_LENGTH_MAX = 255;

    /**
     * Builds a new list without null elements, so [a, null, b] gives [a, b]. A null input gives an
     * empty list, never null.
     */
    public static ArrayList<Tag> convertToArrayList(final List<Tag> list) {
        if (list != null) {
            ArrayList<Tag> result =  new ArrayList<Tag>();
            for (Tag t : list) {
                if (t != null) {
                    result.add(t);
                }
            }

            return result;
        }

        return new ArrayList<Tag>();
    }

    /**
     * Compares the mapped enum rather than the raw string. Two type strings that are both absent
     * from the map each yield null and so count as equal here.
     */
    public boolean equals(final Object object) {
        boolean ret = false;
        // isAssignableFrom also accepts subclasses of Tag.
        if (object != null && Tag.class.isAssignableFrom(object.getClass())) {
            final Tag other = (Tag) object;
            ret = (
                ComparisonUtil.equals(this.getContentType(), other.getContentType())
                && this.getObjectId() == other.getObjectId()
                && ComparisonUtil.equals(this.getBackupTitle(), other.getBackupTitle())
            );
        }

        return ret;
    }
    public String getBackupTitle() {
        return backupTitle;
    }

    /**
     * Reverse lookup by linear scan, returning the first key whose mapped string equals the stored
     * one. Returns null when no value matches, including when the stored string is null.
     */
    public NaturalKey.ContentType getContentType() {
        NaturalKey.ContentType contentType = null;
        for (NaturalKey.ContentType key : NaturalKey.sContentTypeMap.keySet()) {
            if (NaturalKey.sContentTypeMap.get(key).equals(this.contentType)) {
                contentType = key;
                break;
            }
        }

        return contentType;
    }

    public String getContentTypeString() {
        return this.contentType;
    }

    public long getObjectId() {
        return objectId;
    }

    public String getTagRepresentation() {
        return String.format("<@%s:%s>", contentType, objectId);
    }

    public void setBackupTitle(final String title) {
        this.backupTitle = StringUtil.ellipsize(title, BACKUP_TITLE_LENGTH_MAX);
    }

    public void setContentType(final NaturalKey.ContentType type) {
        // An enum key that is absent from the map stores null.
        this.contentType = NaturalKey.sContentTypeMap.get(type);
    }

    public void setObjectId(final long objectId) {
        this.objectId = objectId;
    }


    //Holder for Parcelable
    public Tag() {

    }

    /**
     * Goes through the setters so the enum is mapped to its string and the title is ellipsized.
     */
    public Tag(NaturalKey.ContentType contentType, long objectId, String backupTitle) {
        this.setContentType(contentType);
        this.objectId = objectId;
        this.setBackupTitle(backupTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order (type, id, title) must match the reads in Tag(Parcel).
        dest.writeString(this.contentType);
        dest.writeLong(this.objectId);
        dest.writeString(this.backupTitle);
    }

    public Tag(Parcel in) {
        this.contentType = in.readString();
        this.objectId = in.readLong();
        this.backupTitle= in.readString();
    }

    /**
     * Android requires this static CREATOR to rebuild a Tag from a parcel.
     */
    public static final Parcelable.Creator<Tag> CREATOR
            = new Parcelable.Creator<Tag>() {
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

}
