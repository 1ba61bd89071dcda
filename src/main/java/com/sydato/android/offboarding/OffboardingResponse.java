package com.sydato.android.offboarding;

import com.google.gson.annotations.SerializedName;

/**
 * Response from the Guidebook service offboarding API
 */
public class OffboardingResponse {

    /**
     * Bound to the JSON key gb_url, so the Java field can be renamed freely.
     */
    @SerializedName("gb_url")
    private String gbUrl;

    public String getGbUrl() {
        return gbUrl;
    }

    public void setGbUrl(String gbUrl) {
        this.gbUrl = gbUrl;
    }

}
