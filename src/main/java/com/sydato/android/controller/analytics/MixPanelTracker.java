/*
 * AnalyticsTracker backed by the Mixpanel library, switched on or off at construction by the
 * use_analytics boolean resource. When disabled, every method does nothing: queries report nothing
 * queued and dequeues return null. Pending events are kept in an in-memory map, keyed by event
 * name or by an explicit key, until they are dequeued. trackEvent sends an event straight to
 * Mixpanel only when shouldTrack accepts it against the guide's settings. Persistent properties
 * map to Mixpanel super properties.
 */
package com.sydato.android.controller.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTracker;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelTracker implements AnalyticsTracker {
    private final MixpanelAPI tracker;
    /**
     * Holds at most one pending event per key; queuing under an existing key replaces the earlier
     * event.
     */
    private Map<String, TrackerEvent> events;
    private boolean isEnabled = false;

    public MixPanelTracker(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.getBoolean("enableAnalytics", false);
        boolean useAnalytics = context.getResources().getBoolean(R.bool.use_analytics);
        // The Mixpanel instance is obtained even when tracking is disabled.
        tracker = MixpanelAPI.getInstance(context, context.getResources().getString(R.string.mixpanel_project_token));

        setEnableTracker(useAnalytics);
        events = new HashMap<>();
    }

    private JSONObject getPropertyFrom(String name, String value) {
        JSONObject property = new JSONObject();
        try {
            property.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return property;
    }

    private JSONObject getPropertyFrom(String name, int value) {
        JSONObject property = new JSONObject();
        try {
            property.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return property;
    }

    private boolean isEnabled() {
        return isEnabled;
    }

    private void setEnableTracker(boolean enable) {
        isEnabled = enable;
    }

    /**
     * Example: guide_id "0" with origin_guide_id "12" checks guide 12, while guide_id "7" checks
     * guide 7. A missing or non-numeric id makes parseInt throw, and the event is then tracked.
     */
    private boolean shouldTrack(TrackerEvent trackerEvent) {

        String guideId = trackerEvent.getProperty("guide_id");
        String originGuideId = trackerEvent.getProperty("origin_guide_id");

        int id = 0;

        try {
            if (TextUtils.isEmpty(guideId) || Integer.parseInt(guideId) <= 0)
                id = Integer.parseInt(originGuideId);
            else
                id = Integer.parseInt(guideId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return true;
        }

        Guide guide = GuideSet.get().getDownloadedWithId(id);
        // Rejects only a downloaded guide whose summary is missing or has shouldLogEvents false;
        // an id with no downloaded guide is tracked.
        return !((guide != null) && (guide.getSummary() == null || !guide.getSummary().shouldLogEvents));
    }

    @Override
    public TrackerEvent dequeueTrackingEvent(String event) {
        TrackerEvent trackerEvent = null;
        if (isEnabled()) {
            trackerEvent = events.get(event);
            // Removing after reading means a second dequeue of the same name returns null.
            events.remove(event);
        }

        return trackerEvent;
    }

    @Override
    public void enqueueTrackingEvent(TrackerEvent trackerEvent) {
        if (isEnabled()) {
            events.put(trackerEvent.getEventName(), trackerEvent);
        }
    }

    @Override
    public boolean isTrackingEventQueued(String event) {
        if (isEnabled()) {
            return events.containsKey(event);
        }

        return false;
    }

    @Override
    public void registerPersistentProperty(String name, String value) {
        if (isEnabled()) {
            tracker.registerSuperProperties(getPropertyFrom(name, value));
        }
    }

    @Override
    public void registerPersistentPropertyOnce(String name, String value) {
        if (isEnabled()) {
            tracker.registerSuperPropertiesOnce(getPropertyFrom(name, value));
        }
    }

    @Override
    public void trackEvent(TrackerEvent trackerEvent) {
        if (isEnabled() && shouldTrack(trackerEvent)) {
            // The event's property map is sent to Mixpanel as a JSON object.
            tracker.track(trackerEvent.getEventName(), new JSONObject(trackerEvent.getProperties()));
        }
    }

    @Override
    public void unregisterPersistentProperty(String name) {
        if (isEnabled()) {
            tracker.unregisterSuperProperty(name);
        }
    }

    @Override
    public void enqueueTrackingEvent(String event, TrackerEvent trackerEvent) {
        if (isEnabled()) {
            // Keyed by the given string rather than the event name, so the event can be dequeued
            // later under that key.
            events.put(event, trackerEvent);
        }
    }

    @Override
    public void registerPersistentPropertyOnce(String name, int value) {
        if (isEnabled()) {
            tracker.registerSuperPropertiesOnce(getPropertyFrom(name, value));
        }
    }
}
