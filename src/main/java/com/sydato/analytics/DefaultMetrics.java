package com.sydato.analytics;

/**
 * Metrics that go to the installed analytics trackers through AnalyticsTrackerUtil.
 */
public class DefaultMetrics {

    /**
     * This forwards without an owner, so no organization_id is added.
     */
    public void trackEvent(TrackerEvent trackerEvent) {
        AnalyticsTrackerUtil.trackEvent(trackerEvent);
    }
}
