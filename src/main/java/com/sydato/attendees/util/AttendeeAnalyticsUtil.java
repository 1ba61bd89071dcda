/*
 * Static builders for the two connection analytics events. Each sets the event name and properties
 * on a fresh TrackerEventBuilder and returns the built event, leaving sending to the caller.
 */
package com.sydato.attendees.util;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;

public class AttendeeAnalyticsUtil {

    public static TrackerEvent buildConnectionInitiatedEvent(String inviteeLegacyUserId, String connectionMethod) {
        return new TrackerEventBuilder()
                .setEvent("ConnectionInitiated")
                .addProperty("invitee_id", inviteeLegacyUserId)
                .addProperty("connection_method", connectionMethod)
                .build();
    }

    /**
     * Unlike the initiated event, this one carries the inviter rather than the invitee, plus a
     * boolean was_suggested property.
     */
    public static TrackerEvent buildConnectionReciprocatedEvent(String inviterLegacyUserId, String connectionMethod, boolean wasSuggested) {
        return new TrackerEventBuilder()
                .setEvent("ConnectionReciprocated")
                .addProperty("inviter_id", inviterLegacyUserId)
                .addProperty("connection_method", connectionMethod)
                .addProperty("was_suggested", wasSuggested)
                .build();
    }
}
