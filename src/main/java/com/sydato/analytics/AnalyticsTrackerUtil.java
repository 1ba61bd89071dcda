package com.sydato.analytics;

import android.content.Context;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's entry to analytics: forwards events, queued timed events and persistent properties to
 * every installed tracker (e.g. MixPanelTracker). With no tracker installed, analytics is off.
 */
public class AnalyticsTrackerUtil {

    public enum FEED_INTERACTION_TYPE {
        PHOTO_UPLOAD,
        VIEW_MY_SCHEDULE,
        VIEW_PHOTOS_ALBUM,
        VIEW_PHOTOS_DETAIL,
        VIEW_POST_DETAIL,
        VIEW_SCHEDULE,
        VIEW_SESSION_DETAIL,
        VIEW_SPONSOR_DETAIL
    }

    /**
     * Read-only; put throws. Every enum constant has an entry, so get never returns null for a
     * constant.
     */
    public static final Map<FEED_INTERACTION_TYPE, String> FEED_INTERACTION_TYPE_MAP;

    static {
        Map<FEED_INTERACTION_TYPE, String> map = new EnumMap<>(FEED_INTERACTION_TYPE.class);
        map.put(FEED_INTERACTION_TYPE.PHOTO_UPLOAD, "photo_upload");
        map.put(FEED_INTERACTION_TYPE.VIEW_MY_SCHEDULE, "view_my_schedule");
        map.put(FEED_INTERACTION_TYPE.VIEW_PHOTOS_ALBUM, "view_photos_album");
        map.put(FEED_INTERACTION_TYPE.VIEW_PHOTOS_DETAIL, "view_photos_detail");
        map.put(FEED_INTERACTION_TYPE.VIEW_POST_DETAIL, "view_post_detail");
        map.put(FEED_INTERACTION_TYPE.VIEW_SCHEDULE, "view_schedule");
        map.put(FEED_INTERACTION_TYPE.VIEW_SESSION_DETAIL, "view_session_detail");
        map.put(FEED_INTERACTION_TYPE.VIEW_SPONSOR_DETAIL, "view_sponsor_detail");
        FEED_INTERACTION_TYPE_MAP = Collections.unmodifiableMap(map);
    }

    /**
     * Iteration works on a snapshot, so a tracker added while events are being forwarded causes no
     * ConcurrentModificationException.
     */
    private static final List<AnalyticsTracker> trackers = new CopyOnWriteArrayList<>();

    /** Installs a tracker; done once at the app's start. */
    public static void addTracker(AnalyticsTracker tracker) {
        trackers.add(tracker);
    }

    /**
     * This always returns true. The context is not read.
     */
    public static boolean isAnalyticsTrackerEnabled(Context context) {
        return true;
    }

    public static void trackEvent(TrackerEvent trackerEvent) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackEvent(trackerEvent);
        }
    }

    /** Tracks the event with the guide owner's organization_id when there is one (ownerId > 0). */
    public static void trackEvent(TrackerEvent trackerEvent, long ownerId) {
        // The organization is added to the caller's event itself, so the caller's object keeps
        // organization_id afterwards.
        trackEvent(withOrganization(trackerEvent, ownerId));
    }

    /** Queues a timed event under its own name. */
    public static void enqueueTrackingEvent(TrackerEvent trackerEvent) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.enqueueTrackingEvent(trackerEvent);
        }
    }

    /**
     * Like trackEvent with an owner: ownerId 0 or below adds nothing.
     */
    public static void enqueueTrackingEvent(TrackerEvent trackerEvent, long ownerId) {
        enqueueTrackingEvent(withOrganization(trackerEvent, ownerId));
    }

    /** Queues a timed event under a key of its own (e.g. a guide's product identifier). */
    public static void enqueueTrackingEvent(String event, TrackerEvent trackerEvent) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.enqueueTrackingEvent(event, trackerEvent);
        }
    }

    /** Takes the queued event off every tracker's queue; null when none holds it. */
    public static TrackerEvent dequeueTrackingEvent(String event) {
        // The loop never stops early. Every tracker must drop its own queued copy, even after one
        // has been found.
        TrackerEvent trackerEvent = null;
        for (AnalyticsTracker tracker : trackers) {
            TrackerEvent dequeued = tracker.dequeueTrackingEvent(event);
            // The first tracker that held the event wins. Later non-null results are dropped.
            if (trackerEvent == null) {
                trackerEvent = dequeued;
            }
        }
        return trackerEvent;
    }

    /**
     * True as soon as any single tracker has the event queued.
     */
    public static boolean isTrackingEventQueued(String event) {
        for (AnalyticsTracker tracker : trackers) {
            if (tracker.isTrackingEventQueued(event)) {
                return true;
            }
        }
        return false;
    }

    /** A property sent with every later event. */
    public static void registerPersistentProperty(String name, String value) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.registerPersistentProperty(name, value);
        }
    }

    /** Like registerPersistentProperty, but keeps a value registered before. */
    public static void registerPersistentPropertyOnce(String name, String value) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.registerPersistentPropertyOnce(name, value);
        }
    }

    /**
     * This mutates the given event and returns the same instance, not a copy.
     */
    private static TrackerEvent withOrganization(TrackerEvent trackerEvent, long ownerId) {
        // Ids of 0 or below count as "no owner", e.g. ownerId 0 leaves the event unchanged.
        if (ownerId > 0) {
            trackerEvent.addProperty("organization_id", ownerId);
        }
        return trackerEvent;
    }
}
