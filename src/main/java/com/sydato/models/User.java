/*
 * Holds a user profile that Gson fills from JSON and that Android passes between components as a
 * Parcel. Identity rests only on the legacy string id from the "user_id" key: equals and hashCode
 * both use it, so two instances with different names, emails or numeric ids still compare equal
 * when that string matches. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, since a Parcel carries no field names and a mismatch shifts every later read.
 */
package com.sydato.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.util.UserUtil;
import com.sydato.util.ComparisonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Parcelable, Serializable {
    /**
     * Gson reads "first_name" and also accepts "firstName" on input, while output always uses
     * "first_name"; lastName follows the same pattern.
     */
    @SerializedName(alternate="firstName", value="first_name")
    protected String firstName;
    @SerializedName(alternate="lastName", value="last_name")
    protected String lastName;
    @SerializedName("phone_number")
    protected String phoneNumber;
    @SerializedName("gender")
    protected String gender;
    @SerializedName("headline")
    protected String headline;

    @SerializedName("email")
    protected String email;
    @SerializedName("cover")
    protected String cover;
    @SerializedName("avatar")
    protected String avatar;
    @SerializedName("updated")
    protected long updated;
    @SerializedName("app_profile")
    protected AppProfile appProfile;
    /**
     * String id kept apart from the numeric id below; it is the only field that equals and
     * hashCode look at.
     */
    @SerializedName("user_id")
    protected String idLegacy;
    /**
     * Numeric id from the "id" key; it plays no part in equality or hashing.
     */
    @SerializedName("id")
    protected int id;
    @SerializedName("accounts")
    protected List<UserAccount> userAccountList;

    @SerializedName("password_change_needed")
    private boolean changePasswordRequired;

    @SerializedName("user_has_set_password")
    private boolean hasSetPassword;


    public User() {
    }

    @Override
    public boolean equals(Object candidate) {
        // isAssignableFrom lets an instance of any subclass compare equal to a User with the same
        // legacy id.
        if (candidate == null || !User.class.isAssignableFrom(candidate.getClass())) {
            return false;
        }

        User that = (User) candidate;

        return ComparisonUtil.equals(this.getLegacyUserId(), that.getLegacyUserId());
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, keeping the two consistent; a null
        // legacy id hashes to 0.
        return this.getLegacyUserId() == null ? 0 : this.getLegacyUserId().hashCode();
    }

    public AppProfile getAppProfile() {
        return appProfile;
    }
    public String getAvatar() {
        return avatar;
    }
    public String getCover() {
        return cover;
    }
    public String getEmail() {
        return email;
    }
    public String getFirstName() {
        return firstName;
    }
    public String getGender() {
        return gender;
    }
    public String getHeadline() {
        return headline;
    }
    public int getId() {
        return id;
    }
    public String getLastName() {
        return lastName;
    }
    public String getLegacyUserId() { return idLegacy; }

    /**
     * Delegates name formatting to UserUtil, passing the Context and both name parts, either of
     * which may be null.
     */
    public String getName(Context context) {
        return UserUtil.getName(context, getFirstName(), getLastName());
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
    public long getUpdated() {
        return updated;
    }

    public List<UserAccount> getUserAccountList() {
        return userAccountList;
    }
    public boolean hasSetPassword() {
        return hasSetPassword;
    }
    public boolean isChangePasswordRequired() {
        return changePasswordRequired;
    }

    public void setAppProfile(AppProfile appProfile) {
        this.appProfile = appProfile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public void setHasSetPassword(boolean hasSetPassword) {
        this.hasSetPassword = hasSetPassword;
    }
    public void setHeadline(String headline) {
        this.headline = headline;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    public void setLegacyUserId(String id) {this.idLegacy = id; }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
    public void setUpdated(long updated) {
        this.updated = updated;
    }
    public void setUserAccountList(List<UserAccount> userAccountList) {
        this.userAccountList = userAccountList;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: the Parcel constructor reads in exactly this
        // sequence, so adding, removing or moving a field needs the same change there.
        dest.writeString(this.getPhoneNumber());
        dest.writeLong(this.getUpdated());
        dest.writeString(this.getLegacyUserId());
        dest.writeString(this.getFirstName());
        dest.writeParcelable(this.getAppProfile(), flags);
        dest.writeString(this.getGender());
        dest.writeString(this.getCover());
        dest.writeString(this.getEmail());
        dest.writeString(this.getHeadline());
        // A null account list is written as an empty one, so after a round trip the list comes
        // back empty rather than null.
        if(this.getUserAccountList() != null) {
            dest.writeTypedList(this.getUserAccountList());
        } else {
            dest.writeTypedList(new ArrayList<UserAccount>());
        }
        dest.writeString(this.getAvatar());
        dest.writeString(this.getLastName());
        dest.writeInt(this.getId());
        // Booleans travel as ints, 1 for true and 0 for false, and are read back by comparing with
        // 1.
        dest.writeInt(this.isChangePasswordRequired() ? 1 : 0);
        dest.writeInt(this.hasSetPassword() ? 1 : 0);

    }

    public User(Parcel in) {
        this.phoneNumber = in.readString();
        this.updated = in.readLong();
        this.idLegacy = in.readString();
        this.firstName = in.readString();
        // AppProfile's class loader is passed so the nested Parcelable can be rebuilt; a null
        // profile written by writeParcelable reads back as null.
        this.appProfile = in.readParcelable(AppProfile.class.getClassLoader());
        this.gender = in.readString();
        this.cover = in.readString();
        this.email = in.readString();
        this.headline = in.readString();
        // The list must exist before readTypedList, which fills it in place.
        this.userAccountList = new ArrayList<>();
        in.readTypedList(this.userAccountList, UserAccount.CREATOR);
        this.avatar = in.readString();
        this.lastName = in.readString();
        this.id = in.readInt();
        this.changePasswordRequired = in.readInt() == 1 ? true : false;
        this.hasSetPassword = in.readInt() == 1;
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

}
