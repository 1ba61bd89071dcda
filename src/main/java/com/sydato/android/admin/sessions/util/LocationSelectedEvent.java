/*
 * An immutable event that carries one chosen, non-null Location.
 */
package com.sydato.android.admin.sessions.util;

import androidx.annotation.NonNull;

public class LocationSelectedEvent {
    private final Location location;

    public LocationSelectedEvent(@NonNull Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
