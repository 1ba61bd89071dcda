package com.sydato.android.app.activity.tour;

/** Notified when the user walks into the geofence of the stop they are heading to. */
public interface GeofenceEventListener {
    /**
     * Carries no stop; TourNavigationView acts on it only while a walking page is shown.
     */
    void onArrived();
}
