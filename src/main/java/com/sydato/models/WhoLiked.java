/*
 * Holds one page of Attendee results together with the total count and the next and previous page
 * strings, all mapped from JSON by Gson, plus the id and content type of the object the page
 * belongs to. The content type is stored as its string value from NaturalKey.sContentTypeMap and
 * turned back into the enum on demand by a linear search. Writing to and reading from a Parcel
 * follow one shared field order.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WhoLiked implements Parcelable, Serializable {

    @SerializedName("count")
    private int mCount;

    @SerializedName("next")
    private String mNext;

    @SerializedName("previous")
    private String mPrevious;

    @SerializedName("results")
    private List<Attendee> mUserList;

    /**
     * Set through setObjectId and setContentType or restored from a Parcel; mContentType holds the
     * map's string value, not the enum.
     */
    long mObjectId;
    String mContentType;

    public NaturalKey.ContentType getContentType() {
        // Reverse lookup of the content type by its string key
        for (NaturalKey.ContentType e : NaturalKey.sContentTypeMap.keySet()) {
            // Returns the first key whose mapped string equals mContentType, or null when no key
            // matches, as when no content type was ever set.
            if (NaturalKey.sContentTypeMap.get(e).equals(mContentType)) {
                return e;
            }
        }
        return null;
    }

    public String getContentTypeString() {
        return mContentType;
    }

    public int getCount() {
        return mCount;
    }

    public String getNext() {
        return mNext;
    }

    public long getObjectId() {
        return mObjectId;
    }

    public String getPrevious() {
        return mPrevious;
    }

    public List<Attendee> getUserList() {
        return mUserList;
    }


    public void setContentType(NaturalKey.ContentType contentType) {
        // Stores the map's string for the given enum, which getContentType later searches for.
        mContentType = NaturalKey.sContentTypeMap.get(contentType);
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setNext(String next) {
        this.mNext = next;
    }

    public void setObjectId(long objectId) {
        this.mObjectId = objectId;
    }

    public void setPrevious(String previous) {
        this.mPrevious = previous;
    }

    public void setUserList(List<Attendee> userList) {
        this.mUserList = userList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCount);
        dest.writeString(this.mNext);
        dest.writeString(this.mPrevious);
        // A null list is written as an empty one, so it reads back as an empty list rather than
        // null.
        if (this.mUserList != null) {
            dest.writeTypedList(this.mUserList);
        } else {
            dest.writeTypedList(new ArrayList<Attendee>());
        }
        dest.writeLong(this.mObjectId);
        dest.writeString(this.mContentType);
    }

    public WhoLiked() {
    }

    /**
     * Reads in the same order writeToParcel writes; the list is created first because
     * readTypedList fills it in place.
     */
    public WhoLiked(Parcel in) {
        this.mCount = in.readInt();
        this.mNext = in.readString();
        this.mPrevious = in.readString();
        this.mUserList = new ArrayList<Attendee>();
        in.readTypedList(this.mUserList, Attendee.CREATOR);
        this.mObjectId = in.readLong();
        this.mContentType = in.readString();
    }

    public static final Parcelable.Creator<WhoLiked> CREATOR = new Parcelable.Creator<WhoLiked>() {
        @Override
        public WhoLiked createFromParcel(Parcel source) {
            return new WhoLiked(source);
        }

        @Override
        public WhoLiked[] newArray(int size) {
            return new WhoLiked[size];
        }
    };
}
