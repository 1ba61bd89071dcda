/*
 * Request payload for RegistrationApi.registerForSession. Gson sends its fields under snake_case
 * keys. The field named eventId goes out as "session_id", and clientTime is sent but has no
 * getter.
 */
package com.sydato.android.app.activity.guide.details.session;

import com.google.gson.annotations.SerializedName;

public class RegistrationBody {

    @SerializedName("session_id")
    private long eventId;

    @SerializedName("product_identifier")
    private String productIdentifier;

    @SerializedName("clear_conflicts")
    private boolean clearConflicts;

    @SerializedName("request_waitlist")
    private boolean requestWaitlist;

    @SerializedName("client_time")
    private long clientTime;

    /**
     * The product identifier comes before the session id in the argument order.
     */
    public RegistrationBody(String productIdentifier, long sessionId, boolean clearConflicts, boolean requestWaitlist, long clientTime) {
        this.productIdentifier = productIdentifier;
        this.eventId = sessionId;
        this.clearConflicts = clearConflicts;
        this.requestWaitlist = requestWaitlist;
        this.clientTime = clientTime;
    }

    public long getEventId() {
        return eventId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public boolean shouldClearConflicts() {
        return clearConflicts;
    }

    public boolean shouldRequestWaitlist() {
        return requestWaitlist;
    }
}
