/*
 * An event-bus event that carries one session id, set in the constructor, for subscribers to read.
 */
package com.sydato.android.schedule.adhoc;

import com.sydato.util.eventbus.Event;

public class AdHocSessionDeletedEvent extends Event {
    private long sessionId;

    public AdHocSessionDeletedEvent(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
