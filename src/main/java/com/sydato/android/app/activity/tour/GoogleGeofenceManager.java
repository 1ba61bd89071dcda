/*
 * Holds one Play services client and at most one geofence. A geofence stored with setGeofence is
 * added once the client is connected and location permission is granted. onConnected calls
 * registerGeofence, so connecting after setGeofence is enough, and a later registerGeofence call
 * adds it on a client that is already connected. When Play services is unavailable the client is
 * null, and the connection, location and geofence calls do nothing or return null.
 */
package com.sydato.android.app.activity.tour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.util.Util1;

/**
 * Watches the geofence of the next tour stop through Play services; entering it is broadcast to the
 * {@link GeofenceReceiver}s. Without Play services it does nothing.
 */
public class GoogleGeofenceManager implements GoogleApiClient.ConnectionCallbacks {

    private final Context context;
    private final GoogleApiClient client;
    private Geofence geofence;

    public GoogleGeofenceManager(Context context) {
        this.context = context;
        // A null client marks the no-Play-services case, which every client call checks.
        this.client = Util1.isGooglePlayServicesAvailable(context)
                ? new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(this).build()
                : null;
    }

    private boolean isConnected() {
        return client != null && client.isConnected();
    }

    public void connect() {
        // Skipped while already connected or connecting, so connect is not requested twice.
        if (client != null && !client.isConnected() && !client.isConnecting()) {
            client.connect();
        }
    }

    public void disconnect() {
        if (client != null) {
            client.disconnect();
        }
    }

    @SuppressLint("MissingPermission")
    public Location getMyLocation() {
        if (isConnected() && PermissionsUtil.hasLocationPermission(context)) {
            // The last known fix, which can itself be null even when connected.
            return LocationServices.FusedLocationApi.getLastLocation(client);
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public void registerGeofence() {
        // All three conditions must hold, otherwise the call is dropped rather than queued;
        // onConnected retries it after each connection.
        if (isConnected() && geofence != null && PermissionsUtil.hasLocationPermission(context)) {
            GeofencingRequest request = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofence(geofence)
                    .build();
            LocationServices.GeofencingApi.addGeofences(client, request, GeofenceReceiver.getPendingIntent(context));
        }
    }

    public void setGeofence(Geofence geofence) {
        this.geofence = geofence;
    }

    public void unregisterGeofence() {
        if (isConnected()) {
            // Removal is keyed on the shared PendingIntent, so it clears every geofence added
            // through it, not just the stored one.
            LocationServices.GeofencingApi.removeGeofences(client, GeofenceReceiver.getPendingIntent(context));
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Adds the stored geofence as soon as the connection is up.
        registerGeofence();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // reconnects by itself
    }
}
