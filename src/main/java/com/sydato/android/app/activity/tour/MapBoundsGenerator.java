/*
 * Turns a list of map points into the bounds used to frame the camera on them.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public interface MapBoundsGenerator {
  public LatLngBounds createBounds(List<LatLng> latLngs);
}
