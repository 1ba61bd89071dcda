package com.sydato.android.mapview;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e_2;
import com.google.android.gms.maps.g_2;
import com.google.android.gms.maps.j_2;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleLocationFragment extends j_2 implements LocationView, e_2, c_2.e_2 {
    private double lat = 91;
    private double lon = 181;
    private c_2 map;
    private c_2.d_2 mapClickListener;
    private int googleHeight;
    private int googleWidth;
    private int height = 0;
    private int width = 0;

    private boolean validBounds(double latitude, double longitude) {
        return -90 <= latitude
                && latitude <= 90
                && -180 <= longitude
                && longitude <= 180;
    }


    @Override
    public void setLocation(double latitude, double longitude) {
        lat = latitude;
        lon = longitude;
        getMapAsync(this);
    }

    private void dropPin() {
        if (validBounds(lat, lon) && map != null) {
            updateMapPadding();

            LatLng latLng = new LatLng(lat, lon);
            MarkerOptions options = new MarkerOptions();
            options.a(latLng);
            map.a(options);

            adjustForPadding(map, lat, lon);

        }
    }

    private int getGooglePaddingLeft() {
        return width - googleWidth;
    }

    private int getGooglePaddingBottom() {
        return height - googleHeight;
    }

    private void adjustForPadding(c_2 googleMap, double latitude, double longitude) {
        g_2 projection = googleMap.c();
        Point screenTopLeft = new Point(0,0);
        Point screenBottomRight = new Point(getGooglePaddingLeft(), getGooglePaddingBottom());
        LatLng coordsTopLeft = projection.a(screenTopLeft);
        LatLng coordsBottomRight = projection.a(screenBottomRight);

        double paddingWidthDegrees = coordsBottomRight.e - coordsTopLeft.e;
        double degreesPerPx = paddingWidthDegrees/getGooglePaddingLeft();
        double paddingHeightDegrees = degreesPerPx * getGooglePaddingBottom();

        double centerLat = latitude + (paddingHeightDegrees/2);
        double centerLng = longitude + (paddingWidthDegrees/2);
        LatLng center = new LatLng(centerLat, centerLng);

        googleMap.b(com.google.android.gms.maps.b.a(center, 15.0F));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        googleHeight = (int) (getResources().getDisplayMetrics().density * 35);
        googleWidth = (int) (getResources().getDisplayMetrics().density * 73);
        final View v = super.onCreateView(inflater, container, savedInstanceState);

        // Get view dimensions after layout to set map padding appropriately.
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = v.getWidth();
                height = v.getHeight();
                updateMapPadding();
            }
        });

        return v;
    }

    @Override
    public void onMapLoaded() {
        updateMapPadding();
    }

    @Override
    public void onMapReady(c_2 googleMap) {
        map = googleMap;

        map.d().a(true);
        map.d().d(false);
        map.d().e(false);
        map.d().b(false);
        map.d().c(false);
        map.a(this);
        map.a(false);
        updateMapPadding();
        dropPin();

        if (mapClickListener != null) {
            map.a(mapClickListener);
        }
    }

    public void setOnMapClickListener(c_2.d_2 clickListener) {
        mapClickListener =  clickListener;
    }

    private void updateMapPadding() {
        if (map != null) {
            // Left, top, right, bottom
            map.a(getGooglePaddingLeft(), 0, 0, getGooglePaddingBottom());
        }
    }
}
