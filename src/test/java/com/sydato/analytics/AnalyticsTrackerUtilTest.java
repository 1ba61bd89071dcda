/*
 * Checks that AnalyticsTrackerUtil passes persistent properties, queued events and tracked events
 * through to a tracker installed with addTracker. The recording tracker keeps each of these in a
 * map or list so the test can read them back. The test registers properties, queues two events,
 * dequeues one by its event name, adds a property to it and tracks it. It then reads what reached
 * the tracker, where property values come back as strings.
 */
package com.sydato.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsTrackerUtilTest {

    /** A tracker that queues like MixPanelTracker and records what reaches it. */
    private static class RecordingTracker implements AnalyticsTracker {
        /**
         * Keyed by the event's own name or by the explicit key given to enqueue, so a later
         * enqueue under the same key replaces the earlier event.
         */
        final Map<String, TrackerEvent> queue = new HashMap<>();
        final Map<String, String> persistent = new HashMap<>();
        final List<TrackerEvent> tracked = new ArrayList<>();

        @Override public TrackerEvent dequeueTrackingEvent(String event) { return queue.remove(event); }
        @Override public void enqueueTrackingEvent(TrackerEvent trackerEvent) { queue.put(trackerEvent.getEventName(), trackerEvent); }
        @Override public void enqueueTrackingEvent(String event, TrackerEvent trackerEvent) { queue.put(event, trackerEvent); }
        @Override public boolean isTrackingEventQueued(String event) { return queue.containsKey(event); }
        @Override public void registerPersistentProperty(String name, String value) { persistent.put(name, value); }
        /**
         * putIfAbsent keeps the first value registered, which makes the second gender registration
         * below have no effect.
         */
        @Override public void registerPersistentPropertyOnce(String name, String value) { persistent.putIfAbsent(name, value); }
        @Override public void registerPersistentPropertyOnce(String name, int value) { persistent.putIfAbsent(name, String.valueOf(value)); }
        @Override public void trackEvent(TrackerEvent trackerEvent) { tracked.add(trackerEvent); }
        @Override public void unregisterPersistentProperty(String name) { persistent.remove(name); }
    }

    @Test
    public void eventsQueuesAndPersistentPropertiesReachTheInstalledTracker() {
        RecordingTracker tracker = new RecordingTracker();
        AnalyticsTrackerUtil.addTracker(tracker);

        AnalyticsTrackerUtil.registerPersistentPropertyOnce("guide_user_gender", "unknown");
        AnalyticsTrackerUtil.registerPersistentPropertyOnce("guide_user_gender", "female");
        AnalyticsTrackerUtil.registerPersistentProperty("space_uid", "abc");
        assertEquals("unknown", tracker.persistent.get("guide_user_gender"));
        assertEquals("abc", tracker.persistent.get("space_uid"));

        // a timed event: queued with its owner, dequeued later, given a duration and tracked
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder().setEvent("AudioDownload")
                .addProperty("guide_id", 7L).build(), 42L);
        // Queued under the key "pi-1" rather than its event name, so isTrackingEventQueued has to
        // be asked with that key.
        AnalyticsTrackerUtil.enqueueTrackingEvent("pi-1", new TrackerEventBuilder().setEvent("GuideDownload").build());
        assertTrue(AnalyticsTrackerUtil.isTrackingEventQueued("pi-1"));
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("AudioDownload");
        // Dequeuing removes the entry, so a second dequeue of the same name finds nothing and
        // returns null.
        assertNull(AnalyticsTrackerUtil.dequeueTrackingEvent("AudioDownload"));
        AnalyticsTrackerUtil.trackEvent(event.addProperty("download_duration", 1.5), -1L);

        TrackerEvent tracked = tracker.tracked.get(0);
        assertEquals("AudioDownload", tracked.getEventName());
        // 7L was added as a number and comes back as the string "7"; 1.5 likewise comes back as
        // "1.5".
        assertEquals("7", tracked.getProperty("guide_id"));
        // The 42 given when the event was enqueued is what the tracked event carries as
        // organization_id, even though trackEvent was called here with -1.
        assertEquals("42", tracked.getProperty("organization_id"));
        assertEquals("1.5", tracked.getProperty("download_duration"));

        // a copy of the properties starts an event of another name
        TrackerEvent paused = new TrackerEventBuilder(tracked.getProperties()).setEvent("AudioPaused").build();
        // organization_id 42 carries over from the tracked event's properties into the event built
        // under the new name.
        assertEquals("42", paused.getProperty("organization_id"));
        // getProperty gives null for a name that was never set.
        assertNull(tracked.getProperty("missing"));
    }
}
