/*
 * Models a like on a content object. The liked state is stored inverted, as the hidden flag, and
 * the content type is stored as its server string. Conversion between that string and
 * NaturalKey.ContentType goes through NaturalKey.sContentTypeMap in both directions.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.io.Serializable;
import java.util.Set;

public class Like implements Serializable {
    @SerializedName("id")
    long mId;
    @SerializedName("object_id")
    long mObjectId;
    @SerializedName("content_type_name")
    String mContentType;
    @SerializedName("edited")
    long mEdited;
    @SerializedName("hidden")
    boolean mHidden;

    public Like() {
    }

    /**
     * Stamps edited with the current time in milliseconds; id stays 0 until setId is called.
     */
    public Like(long objectId, NaturalKey.ContentType contentType, boolean isLiked) {
        mObjectId = objectId;
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
        mEdited = System.currentTimeMillis();
        mHidden = !isLiked;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Compares id, objectId, the content type converted back to the enum, and the liked flag;
        // edited plays no part.
        if (obj != null && Like.class.isAssignableFrom(obj.getClass())) {
            Like otherLike = (Like) obj;
            return getId() == otherLike.getId() &&
                    getObjectId() == otherLike.getObjectId() &&
                    ComparisonUtil.equals(getContentType(), otherLike.getContentType()) &&
                    getLiked() == otherLike.getLiked();
        } else {
            return false;
        }
    }

    public long getId() {
        return mId;
    }

    /**
     * Reverse-looks up the enum by scanning every map entry for one whose string equals
     * mContentType. The map values are all distinct, so at most one entry matches. If mContentType
     * is null or unrecognized, no entry matches and the result is null.
     */
    public NaturalKey.ContentType getContentType() {
        NaturalKey.ContentType result = null;

        Set<NaturalKey.ContentType> keys = NaturalKey.sContentTypeMap.keySet();
        for (NaturalKey.ContentType currentKey : keys) {
            String test = NaturalKey.sContentTypeMap.get(currentKey);
            if (test.equals(mContentType)) {
                result = currentKey;
                break;
            }
        }

        return result;
    }

    public String getContentTypeString() {
        return mContentType;
    }

    public long getObjectId() {
        return mObjectId;
    }

    /**
     * Inverts mHidden: hidden false means liked true.
     */
    public boolean getLiked() {
        return !mHidden;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setObjectId(long objectId) {
        mObjectId = objectId;
    }

    public long getEdited() {
        return mEdited;
    }

    public void setEdited(long edited) {
        mEdited = edited;
    }

    /**
     * Stores the server string for the enum; passing null stores null, because the map has no null
     * key.
     */
    public void setContentType(NaturalKey.ContentType type) {
        mContentType = NaturalKey.sContentTypeMap.get(type);
    }

    public void setLiked(boolean status) {
        mHidden = !status;
    }
}
