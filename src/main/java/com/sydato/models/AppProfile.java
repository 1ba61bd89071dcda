/*
 * Holds a user's work profile: company, position, contact email and website, plus three social
 * links, each kept as both a URL and a handle. Gson reads it from JSON, and it passes between
 * Android components as a Parcelable. Only the four work fields have setters; the six social
 * fields are filled by Gson or by the Parcel. writeToParcel and the Parcel constructor move the
 * ten strings in one fixed order.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.util.ComparisonUtil;

import java.io.Serializable;

public class AppProfile implements Parcelable, Serializable {

    /**
     * Android calls this to rebuild a profile from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AppProfile> CREATOR = new Creator<AppProfile>() {
        public AppProfile createFromParcel(Parcel parcel) {
            return new AppProfile(parcel);
        }

        public AppProfile[] newArray(int size) {
            return new AppProfile[size];
        }
    };

    @SerializedName(value="company")
    private String mCompany;

    @SerializedName(value="position")
    private String mPosition;

    @SerializedName(value="contact_email")
    private String mContactEmail;

    @SerializedName(value="website")
    private String mWebsite;

    @SerializedName(value="twitter_social_url")
    private String mTwitterSocialUrl;

    @SerializedName(value="facebook_social_url")
    private String mFacebookSocialUrl;

    @SerializedName(value="linkedin_social_url")
    private String mLinkedinSocialUrl;

    @SerializedName(value="twitter_social_handle")
    private String mTwitterSocialHandle;

    @SerializedName(value="facebook_social_handle")
    private String mFacebookSocialHandle;

    @SerializedName(value="linkedin_social_handle")
    private String mLinkedinSocialHandle;

    public AppProfile() {
    }

    /**
     * Sets only the four work fields; all six social fields stay null.
     */
    public AppProfile(String company, String position, String contactEmail, String website) {
        this.mCompany = company;
        this.mPosition = position;
        this.mContactEmail = contactEmail;
        this.mWebsite = website;
    }

    /**
     * Equality covers the four work fields and the three handles. The three social URLs are not
     * compared, so two profiles that differ only in a URL are equal. Subclasses pass the type
     * check through isAssignableFrom.
     */
    public boolean equals(Object object) {
        if ((object == null) || (!AppProfile.class.isAssignableFrom(object.getClass()))) {
            return false;
        } else {
            AppProfile appProfile = (AppProfile) object;
            return (ComparisonUtil.equals(getCompany(), appProfile.getCompany())) &&
                    (ComparisonUtil.equals(getPosition(), appProfile.getPosition())) &&
                    (ComparisonUtil.equals(getContactEmail(), appProfile.getContactEmail())) &&
                    (ComparisonUtil.equals(getWebsite(), appProfile.getWebsite())) &&
                    (ComparisonUtil.equals(getTwitterSocialHandle(), appProfile.getTwitterSocialHandle())) &&
                    (ComparisonUtil.equals(getFacebookSocialHandle(), appProfile.getFacebookSocialHandle())) &&
                    (ComparisonUtil.equals(getLinkedinSocialHandle(), appProfile.getLinkedinSocialHandle()));
        }
    }

    public String getCompany() {
        return mCompany;
    }

    public String getContactEmail() {
        return mContactEmail;
    }

    public String getFacebookSocialHandle() {
        return mFacebookSocialHandle;
    }

    public String getFacebookSocialUrl() {
        return mFacebookSocialUrl;
    }

    public String getLinkedinSocialHandle() {
        return mLinkedinSocialHandle;
    }

    public String getLinkedinSocialUrl() {
        return mLinkedinSocialUrl;
    }

    public String getPosition() {
        return mPosition;
    }

    public String getTwitterSocialHandle() {
        return mTwitterSocialHandle;
    }

    public String getTwitterSocialUrl() {
        return mTwitterSocialUrl;
    }

    public String getWebsite() {
        return mWebsite;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public void setContactEmail(String contactEmail) {
        mContactEmail = contactEmail;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public void setWebsite(String website) {
        mWebsite = website;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten strings in a fixed order that the Parcel constructor reads in the same sequence;
     * Parcel.writeString carries null strings as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mCompany);
        parcel.writeString(mPosition);
        parcel.writeString(mContactEmail);
        parcel.writeString(mWebsite);
        parcel.writeString(mTwitterSocialUrl);
        parcel.writeString(mFacebookSocialUrl);
        parcel.writeString(mLinkedinSocialUrl);
        parcel.writeString(mTwitterSocialHandle);
        parcel.writeString(mFacebookSocialHandle);
        parcel.writeString(mLinkedinSocialHandle);
    }

    /**
     * Must read in the same order writeToParcel writes; moving one line shifts every later value
     * into the wrong field.
     */
    public AppProfile(Parcel parcel) {
        mCompany = parcel.readString();
        mPosition = parcel.readString();
        mContactEmail = parcel.readString();
        mWebsite = parcel.readString();
        mTwitterSocialUrl = parcel.readString();
        mFacebookSocialUrl = parcel.readString();
        mLinkedinSocialUrl = parcel.readString();
        mTwitterSocialHandle = parcel.readString();
        mFacebookSocialHandle = parcel.readString();
        mLinkedinSocialHandle = parcel.readString();
    }

}
