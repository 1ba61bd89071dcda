/*
 * Wraps a Play services client that is used only for the fused location API. The caller's
 * connection callbacks learn when it connects, and from then on getMyLocation can return the last
 * known fix. Without Play services the client is null, connect and disconnect do nothing, and
 * getMyLocation returns null.
 */
package com.sydato.android.app.activity.tour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.util.Util1;

/** The user's last known location from Play services' fused provider; none without Play services. */
public class GoogleMyLocationManager {

    private final Context context;
    private final GoogleApiClient client;

    public GoogleMyLocationManager(Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        // The callbacks come from the caller, who decides what to do once the client connects.
        this.client = Util1.isGooglePlayServicesAvailable(context)
                ? new GoogleApiClient.Builder(context).addApi(LocationServices.API).addConnectionCallbacks(connectionCallbacks).build()
                : null;
    }

    public void connect() {
        // Skipped while already connected or connecting.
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
        // Returns null unless the client is connected and location permission is granted; the
        // fused provider may also return null when it has no fix.
        if (client != null && client.isConnected() && PermissionsUtil.hasLocationPermission(context)) {
            return LocationServices.FusedLocationApi.getLastLocation(client);
        }
        return null;
    }
}
