/*
 * Base for receivers of the app's geofence broadcast. A static helper builds the PendingIntent
 * handed to Play services, and static register and unregister helpers add or remove a receiver for
 * that action. Each instance tracks whether it is registered, so repeated calls do nothing.
 * Subclasses supply onReceive.
 */
package com.sydato.android.app.activity.tour;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives the geofence transitions Play services reports through {@link #getPendingIntent(Context)}, while
 * registered.
 */
public abstract class GeofenceReceiver extends BroadcastReceiver {

    public static final String ACTION_GEOFENCE = "com.sydato.android.action.GEOFENCE";

    private boolean registered;

    public static PendingIntent getPendingIntent(Context context) {
        // setPackage makes the broadcast explicit to this app.
        Intent intent = new Intent(ACTION_GEOFENCE).setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 31) {
            // From API 31 a PendingIntent must declare its mutability; mutable lets Play services
            // add the geofence event data to the intent.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call return the same PendingIntent.
        // That is why removeGeofences matches the one passed to addGeofences.
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    public static void registerGeofenceReceiver(Context context, GeofenceReceiver receiver) {
        // A null receiver or one already registered is skipped, so it is never registered twice.
        if (receiver == null || receiver.registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_GEOFENCE);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 a runtime receiver must state whether it is exported; not exported
            // limits it to broadcasts from this app.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        receiver.registered = true;
    }

    public static void unregisterGeofenceReceiver(Context context, GeofenceReceiver receiver) {
        // Skips a null receiver or one not registered, so unregisterReceiver is only called for a
        // receiver added here.
        if (receiver == null || !receiver.registered) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver.registered = false;
    }
}
