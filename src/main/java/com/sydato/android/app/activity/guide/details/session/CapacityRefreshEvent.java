package com.sydato.android.app.activity.guide.details.session;

import com.sydato.persistence.guide.GuideEvent;

/**
 * Posted when a limited session's remaining spots were fetched again, so rows and details showing it refresh.
 */
public class CapacityRefreshEvent {
    private final GuideEvent guideEvent;

    /**
     * The session is fixed here and only read back, so a posted event cannot change.
     */
    public CapacityRefreshEvent(GuideEvent guideEvent) {
        this.guideEvent = guideEvent;
    }

    public GuideEvent getGuideEvent() {
        return guideEvent;
    }
}
