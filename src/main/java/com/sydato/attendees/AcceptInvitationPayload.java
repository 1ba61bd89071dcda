/*
 * Gson request body holding one string, written under the JSON key connection_method.
 */
package com.sydato.attendees;

import com.google.gson.annotations.SerializedName;

public class AcceptInvitationPayload {

    @SerializedName("connection_method")
    private final String connectionMethod;

    public AcceptInvitationPayload(String connectionMethod) {
        this.connectionMethod = connectionMethod;
    }
}
