/*
 * Holds the URLs of one image in five sizes, as named by the JSON keys "small", "large", "medium",
 * "thumbnail" and "original". It is filled by Gson or rebuilt from a Parcel. Equality compares all
 * five URLs. The parcel stores them in a fixed order that writeToParcel and the Parcel constructor
 * share.
 */
package com.sydato.models.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.io.Serializable;

public class Image implements Parcelable, Serializable {

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @SerializedName("small")
    private String mSmallUrl;

    /**
     * The declared field order differs from the getter order, but only the parcel order below
     * matters for serialization.
     */
    @SerializedName("large")
    private String mLargeUrl;

    @SerializedName("medium")
    private String mMediumUrl;

    @SerializedName("thumbnail")
    private String mThumbnailUrl;

    @SerializedName("original")
    private String mOriginalUrl;

    public Image() {
    }

    /**
     * Equal only when every one of the five URLs matches. The && chain stops at the first
     * mismatch, and subclasses of Image are accepted.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o != null && Image.class.isAssignableFrom(o.getClass())) {
            Image image = (Image) o;
            equal = ComparisonUtil.equals(getSmallUrl(), image.getSmallUrl())
                    && ComparisonUtil.equals(getLargeUrl(), image.getLargeUrl())
                    && ComparisonUtil.equals(getMediumUrl(), image.getMediumUrl())
                    && ComparisonUtil.equals(getThumbnailUrl(), image.getThumbnailUrl())
                    && ComparisonUtil.equals(getOriginalUrl(), image.getOriginalUrl());

        }
        return equal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLargeUrl() {
        return mLargeUrl;
    }

    public String getMediumUrl() {
        return mMediumUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public String getSmallUrl() {
        return mSmallUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setLargeUrl(String largeUrl) {
        mLargeUrl = largeUrl;
    }

    public void setMediumUrl(String mediumUrl) {
        mMediumUrl = mediumUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public void setSmallUrl(String smallUrl) {
        mSmallUrl = smallUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        mThumbnailUrl = thumbnailUrl;
    }

    /**
     * Order is small, large, medium, thumbnail, original; the Parcel constructor must read in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSmallUrl);
        dest.writeString(mLargeUrl);
        dest.writeString(mMediumUrl);
        dest.writeString(mThumbnailUrl);
        dest.writeString(mOriginalUrl);
    }

    /**
     * Mirrors writeToParcel field by field; swapping two reads would silently swap those URLs.
     */
    public Image(Parcel source) {
        mSmallUrl = source.readString();
        mLargeUrl = source.readString();
        mMediumUrl = source.readString();
        mThumbnailUrl = source.readString();
        mOriginalUrl = source.readString();
    }
}
