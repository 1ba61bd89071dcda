/*
 * Request body for DeferredDownloadApi with final fields. Gson writes each field under its
 * SerializedName, so guideId becomes guide_id.
 */
package com.sydato.android.network;

import com.google.gson.annotations.SerializedName;

public class DeferredDownloadBody {

    @SerializedName("guide_id")
    private final String guideId;

    @SerializedName("space_uid")
    private final String spaceUid;

    @SerializedName("utm_campaign")
    private final String utmCampaign;

    @SerializedName("utm_source")
    private final String utmSource;

    public DeferredDownloadBody(String guideId, String spaceUid, String utmCampaign, String utmSource) {
        this.guideId = guideId;
        this.spaceUid = spaceUid;
        this.utmCampaign = utmCampaign;
        this.utmSource = utmSource;
    }
}
