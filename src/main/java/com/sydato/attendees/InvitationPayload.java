package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the invitee (by legacy user id) to connect, in a guide.
 */
public class InvitationPayload {

    /**
     * Gson sends this as {"invitee", "guide", "connection_method"}; the invitee is the legacy user
     * id, not the account id.
     */
    @SerializedName("invitee")
    private final String legacyUserId;

    @SerializedName("guide")
    private final long guideId;

    @SerializedName("connection_method")
    private final String connectionMethod;

    public InvitationPayload(String legacyUserId, long guideId, String connectionMethod) {
        this.legacyUserId = legacyUserId;
        this.guideId = guideId;
        this.connectionMethod = connectionMethod;
    }
}
