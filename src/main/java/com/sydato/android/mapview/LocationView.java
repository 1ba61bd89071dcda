/*
 * Contract for views that can be pointed at a latitude and longitude.
 */
package com.sydato.android.mapview;

public interface LocationView {

    public abstract void setLocation(double latitude, double longitude);
}
