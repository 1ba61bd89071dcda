package com.sydato.android.privacy;

import com.sydato.util.eventbus.Event;

/**
 * The attendee registered for the open guide still has to be asked for the guide's privacy consent.
 */
public class GuideSetupEvent extends Event {

    /**
     * The attendee whose consent is asked, and their account.
     */
    private final long attendeeId;
    private final long accountId;

    public GuideSetupEvent(long attendeeId, long accountId) {
        this.attendeeId = attendeeId;
        this.accountId = accountId;
    }

    public long getAttendeeId() {
        return attendeeId;
    }

    public long getAccountId() {
        return accountId;
    }
}
