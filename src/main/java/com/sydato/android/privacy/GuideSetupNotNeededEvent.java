package com.sydato.android.privacy;

import androidx.annotation.Nullable;

import com.sydato.util.eventbus.Event;

/**
 * The open guide needs no privacy consent from its attendee (already given, or no attendee to ask).
 */
public class GuideSetupNotNeededEvent extends Event {

    /**
     * Both are null when there is no attendee to ask.
     */
    @Nullable
    private final Long attendeeId;
    @Nullable
    private final Long accountId;

    public GuideSetupNotNeededEvent(@Nullable Long attendeeId, @Nullable Long accountId) {
        this.attendeeId = attendeeId;
        this.accountId = accountId;
    }
}
