package com.sydato.android.feature.user.profile.edit_settings;

import com.google.gson.annotations.SerializedName;

/**
 * The app profile part of a profile save: company, title and contact details, named as models.AppProfile reads them.
 */
public class RequestBodyAppProfile {

    @SerializedName("company")
    private final String company;

    @SerializedName("position")
    private final String position;

    @SerializedName("website")
    private final String website;

    @SerializedName("contact_email")
    private final String contactEmail;

    @SerializedName("twitter_social_handle")
    private final String twitterHandle;

    @SerializedName("facebook_social_handle")
    private final String facebookHandle;

    @SerializedName("linkedin_social_handle")
    private final String linkedinHandle;

    public RequestBodyAppProfile(String company, String position, String website, String contactEmail,
                                 String twitterHandle, String facebookHandle, String linkedinHandle) {
        this.company = company;
        this.position = position;
        this.website = website;
        this.contactEmail = contactEmail;
        this.twitterHandle = twitterHandle;
        this.facebookHandle = facebookHandle;
        this.linkedinHandle = linkedinHandle;
    }
}
