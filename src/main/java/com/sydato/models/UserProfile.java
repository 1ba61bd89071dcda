/*
 * Plain Gson model with public mutable fields and no logic. It holds two identifiers, the numeric
 * id and the string user_id stored in idLegacy, along with names, contact details, avatar and
 * cover strings, an app profile and a list of accounts.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A user's profile as the profile endpoints return it; UserFactory turns it into a User.
 */
public class UserProfile {

    @SerializedName("id")
    public int id;

    @SerializedName("user_id")
    public String idLegacy;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("cover")
    public String cover;

    @SerializedName("gender")
    public String gender;

    @SerializedName("email")
    public String email;

    @SerializedName("phone_number")
    public String phoneNumber;

    @SerializedName("app_profile")
    public AppProfile appProfile;

    @SerializedName("accounts")
    public List<UserAccount> accounts;
}
