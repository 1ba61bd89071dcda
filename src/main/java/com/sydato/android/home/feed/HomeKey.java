/*
 * Value key for a home feed: the space's uid plus optional coordinates taken from a LatLng, both
 * null when no location is given. Keys are equal only when uid, latitude and longitude all match,
 * and a null coordinate matches only null. So the same space with and without a location gives two
 * different keys.
 */
package com.sydato.android.home.feed;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.persistence.Space;

/**
 * The key of a home feed: the space and, when known, the user's location.
 */
public class HomeKey {

    private final String spaceUid;
    @Nullable private final Double latitude;
    @Nullable private final Double longitude;

    public HomeKey(Space space, @Nullable LatLng location) {
        this.spaceUid = space.getUid();
        this.latitude = location == null ? null : location.latitude;
        this.longitude = location == null ? null : location.longitude;
    }

    public String getSpaceUid() {
        return spaceUid;
    }

    @Nullable
    public Double getLatitude() {
        return latitude;
    }

    @Nullable
    public Double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HomeKey)) {
            return false;
        }

        HomeKey key = (HomeKey) o;
        return spaceUid.equals(key.spaceUid)
                && (latitude == null ? key.latitude == null : latitude.equals(key.latitude))
                && (longitude == null ? key.longitude == null : longitude.equals(key.longitude));
    }

    @Override
    public int hashCode() {
        // Hashes only the uid. This stays consistent with equals, since equal keys always share
        // it.
        return spaceUid.hashCode();
    }
}
