package com.sydato.analytics;

/**
 * An analytics backend that AnalyticsTrackerUtil forwards to. A tracker keeps its own queue of
 * timed events: an event is enqueued when something starts and dequeued (then tracked) when it ends.
 */
public interface AnalyticsTracker {

    /**
     * Removes the event queued under this name and returns it. Returns null when this tracker
     * holds none.
     */
    TrackerEvent dequeueTrackingEvent(String event);

    /**
     * Queues the event under its own name.
     */
    void enqueueTrackingEvent(TrackerEvent trackerEvent);

    /**
     * Queues under the given key. The key may differ from the event's name.
     */
    void enqueueTrackingEvent(String event, TrackerEvent trackerEvent);

    boolean isTrackingEventQueued(String event);

    void registerPersistentProperty(String name, String value);

    void registerPersistentPropertyOnce(String name, String value);

    void registerPersistentPropertyOnce(String name, int value);

    void trackEvent(TrackerEvent trackerEvent);

    void unregisterPersistentProperty(String name);
}
