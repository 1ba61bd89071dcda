/*
 * Event-bus message carrying the id of an ad hoc session that was updated, read through
 * getSessionId.
 */
package com.sydato.android.schedule.adhoc;

import com.sydato.util.eventbus.Event;

public class AdHocSessionUpdatedEvent extends Event {
    private long sessionId;

    public AdHocSessionUpdatedEvent(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
