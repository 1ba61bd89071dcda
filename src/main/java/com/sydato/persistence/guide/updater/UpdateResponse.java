/*
 * Holds a bundle version and guide version, read by Gson from the JSON keys bundleVersion and
 * guideVersion and exposed through getters only.
 */
package com.sydato.persistence.guide.updater;

import com.google.gson.annotations.SerializedName;

public class UpdateResponse {

    @SerializedName("bundleVersion")
    private int bundleVersion;
    @SerializedName("guideVersion")
    private int guideVersion;

    public UpdateResponse(int bundleVersion, int guideVersion) {
        this.bundleVersion = bundleVersion;
        this.guideVersion = guideVersion;
    }

    public int getBundleVersion() {
        return bundleVersion;
    }

    public int getGuideVersion() {
        return guideVersion;
    }

}
