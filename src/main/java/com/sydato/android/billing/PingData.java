/*
 * Ping upload body: every registration field inherited from RegisterPayload plus the session's
 * product, space, user and local ping id, serialized by Gson under the snake_case names given.
 */
package com.sydato.android.billing;

import com.google.gson.annotations.SerializedName;

public class PingData extends RegisterPayload {

    @SerializedName("guide_product_identifier")
    private String productIdentifier;

    @SerializedName("space_uid")
    private String spaceUid;

    @SerializedName("guide_user_id")
    private String guideUserId;

    /**
     * Carries the local store id as a string; the server echoes it in PingResponse, where it is
     * parsed back to delete the stored ping.
     */
    @SerializedName("client_ping_id")
    private String clientPingId;

    public String getClientPingId() {
        return clientPingId;
    }

    public String getGuideUserId() {
        return guideUserId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    public void setClientPingId(String clientPingId) {
        this.clientPingId = clientPingId;
    }

    public void setGuideUserId(String guideUserId) {
        this.guideUserId = guideUserId;
    }

    public void setProductIdentifier(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void setSpaceUid(String spaceUid) {
        this.spaceUid = spaceUid;
    }
}
