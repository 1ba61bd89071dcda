package com.sydato.android.app.activity.tour;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.c_2;
import com.sydato.android.R;

public class TourInfoWindow implements c_2.b {

    private LayoutInflater inflater;

    public TourInfoWindow(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.c_2 marker) {
        return null;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.c_2 marker) {
        View infoWindow = inflater.inflate(R.layout.view_map_info_window, null);
        TextView label = (TextView) infoWindow.findViewById(R.id.labelText);
        label.setText(marker.c());
        return infoWindow;
    }
}
