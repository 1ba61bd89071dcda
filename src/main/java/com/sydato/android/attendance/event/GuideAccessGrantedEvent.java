package com.sydato.android.attendance.event;

import com.sydato.util.eventbus.Event;

/**
 * Event published when the current user has gained access to a guide.
 */
public class GuideAccessGrantedEvent extends Event {

    private final int guideId;

    /**
     * guideId is the guide the user gained access to.
     */
    public GuideAccessGrantedEvent(int guideId) {
        this.guideId = guideId;
    }
}
