/*
 * Stores per-tour progress in a private SharedPreferences file, keying each value by venue uuid,
 * tour id and a fixed suffix. For example, venue "abc" and tour 5 give "abc-5-tour-started". When
 * nothing was saved, the getters fall back to defaults: media track 0, stop position -1, enroute
 * true, not started, and an empty tour type. Some setters write with commit(), which blocks until
 * the value is stored; others use apply(), which stores in the background. The last known location
 * is kept only in memory, as a sticky EventBus event, not in the preferences.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TourPreferences {
    private static final String KEY_TOUR_PREFERENCES = "KEY_TOUR_PREFERENCES";

    private final SharedPreferences preferences;

    public TourPreferences(Context context) {
        preferences = context.getSharedPreferences(KEY_TOUR_PREFERENCES, Context.MODE_PRIVATE);
    }

    private String getCurrentMediaTrackKey(String venuUuid, long tourId) {
        return venuUuid + "-" + tourId + "-current-media-track";
    }

    private String getCurrentStopPositionKey(String venueUuid, long tourId) {
        return venueUuid + "-" + tourId + "-current-stop-position";
    }

    private String getEnrouteToStopKey(String venueUuid, long tourId) {
        return venueUuid + "-" + tourId + "-enroute-to-stop";
    }

    private String getTourStartedKey(String venueUuid, long TourId) {
        return venueUuid + "-" + TourId + "-tour-started";
    }

    private String getTourTypePositionKey(String venueUuid, long tourId) {
        return venueUuid + "-" + tourId + "-tour-type";
    }

    public long getCurrentMediaTrack(String venueUuid, long tourId) {
        return preferences.getLong(getCurrentMediaTrackKey(venueUuid, tourId), 0);
    }

    public float getCurrentStopPosition(String venueUuid, long tourId) {
        // -1 marks that no stop position was saved for this tour.
        return preferences.getFloat(getCurrentStopPositionKey(venueUuid, tourId), -1);
    }

    public Location getSavedLocation() {
        Location location = null;
        try {
            // The location lives only as a sticky event on the default bus, so this is null if
            // none was posted since the process started.
            location = EventBus.getDefault().getStickyEvent(Location.class);
        } catch (ClassCastException e) {
        }
        return location;
    }

    public boolean isEnrouteToStop(String venueUuid, long tourId) {
        // Defaults to true, so a tour with no saved state counts as heading to a stop.
        return preferences.getBoolean(getEnrouteToStopKey(venueUuid, tourId), true);
    }

    public Boolean isTourStarted(String venueUuid, long tourId) {
        return preferences.getBoolean(getTourStartedKey(venueUuid, tourId), false);
    }

    public Boolean isTourType(String venueUuid, long tourId, String tourType) {
        // An unsaved type reads as the empty string, so any non-empty tourType gives false; a null
        // tourType also gives false.
        return preferences.getString(getTourTypePositionKey(venueUuid, tourId), "").equals(tourType);
    }

    /**
     * For each non-null, non-negative id, clears the stop position, enroute flag and started flag;
     * the media track and tour type entries are kept. Each apply() schedules the write without
     * waiting for it.
     */
    public void reset(String venueUuid, List<Long> tourIds) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Long tourId : tourIds) {
            if (tourId != null && tourId >= 0) {
                editor.remove(getCurrentStopPositionKey(venueUuid, tourId));
                editor.remove(getEnrouteToStopKey(venueUuid, tourId));
                editor.remove(getTourStartedKey(venueUuid, tourId));
                editor.apply();
            }
        }
    }

    public void saveLocation(Location location) {
        if (location != null) {
            // A null location is ignored, leaving any earlier sticky location in place.
            EventBus.getDefault().postSticky(location);
        }
    }

    public void setCurrentMediaTrack(String venueUuid, long tourId, long tourMediaTrackId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(getCurrentMediaTrackKey(venueUuid, tourId), tourMediaTrackId);
        // commit() writes synchronously, so the track id is stored when this returns.
        editor.commit();
    }

    public void setCurrentStopPosition(String venueUuid, long tourId, float currentStopPosition) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(getCurrentStopPositionKey(venueUuid, tourId), currentStopPosition);
        editor.apply();
    }

    public void setEnrouteToStop(String venueUuid, long tourId, boolean enroute) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getEnrouteToStopKey(venueUuid, tourId), enroute);
        editor.commit();
    }

    public void setTourStarted(String venueUuid, long tourId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(getTourStartedKey(venueUuid, tourId), true);
        editor.apply();
    }

    public void setTourType(String venueUuid, long tourId, String tourType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(getTourTypePositionKey(venueUuid, tourId), tourType);
        editor.apply();
    }
}
