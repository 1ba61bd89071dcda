/*
 * Supplies info-window content for map markers: the default window frame is kept, and its contents
 * are a freshly inflated layout whose label shows the marker's title.
 */
package com.sydato.android.app.activity.tour;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.sydato.android.R;

public class TourInfoWindow implements GoogleMap.InfoWindowAdapter {

    private LayoutInflater inflater;

    public TourInfoWindow(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * Returning null makes the map call getInfoContents and place that view inside its default
     * window frame.
     */
    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        View infoWindow = inflater.inflate(R.layout.view_map_info_window, null);
        TextView label = (TextView) infoWindow.findViewById(R.id.labelText);
        label.setText(marker.getTitle());
        return infoWindow;
    }
}
