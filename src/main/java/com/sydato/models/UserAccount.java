/*
 * Describes one account linked to a user, with nine public fields that Gson maps from snake_case
 * JSON keys and that the Parcel code copies in one fixed order. Equality compares all nine fields
 * through ComparisonUtil. User keeps a list of these and rebuilds it through CREATOR when it is
 * read back from a Parcel.
 */
package com.sydato.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import com.sydato.util.ComparisonUtil;

public class UserAccount implements Parcelable, Serializable {
    /**
     * Boxed Long so an absent "id" stays null rather than becoming 0.
     */
    @SerializedName("id")
    public Long mId;
    @SerializedName("uuid")
    public String mUuid;
    @SerializedName("name")
    public String mName;
    @SerializedName("provider")
    public String mProvider;
    @SerializedName("url")
    public String mUrl;
    @SerializedName("email")
    public String mEmail;
    @SerializedName("screen_name")
    public String mScreenName;
    @SerializedName("profile_picture")
    public String mProfilePicture;
    @SerializedName("profile_link")
    public String mProfileLink;

    public UserAccount() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * mirrored in the other.
     */
    public UserAccount(Parcel in) {
        // readValue pairs with writeValue, which records a type tag before the value, so a null id
        // survives the round trip where a plain readLong could not carry null.
        mId = (Long) in.readValue(Long.class.getClassLoader());
        mUuid = in.readString();
        mName = in.readString();
        mProvider = in.readString();
        mUrl = in.readString();
        mEmail = in.readString();
        mScreenName = in.readString();
        mProfilePicture = in.readString();
        mProfileLink = in.readString();
    }

    @Override
    public boolean equals(Object candidate) {
        // An instance of any subclass can match, since the check uses isAssignableFrom rather than
        // an exact class comparison.
        if(candidate == null || !UserAccount.class.isAssignableFrom(candidate.getClass())) {
            return false;
        }

        UserAccount that = (UserAccount) candidate;

        // Every field must match, the nullable id included; the chain stops at the first field
        // that differs.
        return ComparisonUtil.equals(getId(), that.getId()) &&
                ComparisonUtil.equals(getUuid(), that.getUuid()) &&
                ComparisonUtil.equals(getName(), that.getName()) &&
                ComparisonUtil.equals(getProvider(), that.getProvider()) &&
                ComparisonUtil.equals(getUrl(), that.getUrl()) &&
                ComparisonUtil.equals(getEmail(), that.getEmail()) &&
                ComparisonUtil.equals(getScreenName(), that.getScreenName()) &&
                ComparisonUtil.equals(getProfilePicture(), that.getProfilePicture()) &&
                ComparisonUtil.equals(getProfileLink(), that.getProfileLink());
    }

    public String getEmail() {
        return mEmail;
    }
    public Long getId() {
        return mId;
    }
    public String getName() {
        return mName;
    }
    public String getProfileLink() {
        return mProfileLink;
    }
    public String getProfilePicture() {
        return mProfilePicture;
    }
    public String getProvider() {
        return mProvider;
    }
    public String getScreenName() {
        return mScreenName;
    }
    public String getUrl() {
        return mUrl;
    }
    public String getUuid() {
        return mUuid;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }
    public void setId(Long id) {
        this.mId = id;
    }
    public void setName(String name) {
        this.mName = name;
    }
    public void setProfileLink(String profileLink) {
         this.mProfileLink = profileLink;
    }
    public void setProfilePicture(String profilePicture) {
        this.mProfilePicture = profilePicture;
    }
    public void setProvider(String provider) {
        this.mProvider = provider;
    }
    public void setScreenName(String screenName) {
        this.mScreenName = screenName;
    }
    public void setUrl(String url) {
        this.mUrl = url;
    }
    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue rather than writeLong, because mId may be null.
        dest.writeValue(mId);
        dest.writeString(mUuid);
        dest.writeString(mName);
        dest.writeString(mProvider);
        dest.writeString(mUrl);
        dest.writeString(mEmail);
        dest.writeString(mScreenName);
        dest.writeString(mProfilePicture);
        dest.writeString(mProfileLink);
    }

    /**
     * User's Parcel constructor passes this to readTypedList to rebuild its account list.
     */
    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };
}
