package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/**
 * Event published when the current user has lost access to a guide.
 */
public class GuideAccessRevokedEvent extends Event {

    private final int guideId;

    /**
     * guideId is the guide the user lost access to.
     */
    public GuideAccessRevokedEvent(int guideId) {
        this.guideId = guideId;
    }

    public int getGuideId() {
        return guideId;
    }
}
