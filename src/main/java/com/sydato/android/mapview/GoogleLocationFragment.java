/*
 * Map fragment that shows one location with a marker. setLocation stores the coordinates and
 * requests the map; onMapReady configures it, applies padding and drops the pin. Padding comes
 * from the laid-out view size minus fixed density-scaled sizes, and the camera is then shifted by
 * half the padded span and zoomed to 15.
 */
package com.sydato.android.mapview;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleLocationFragment extends SupportMapFragment implements LocationView, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {
    /**
     * Out-of-range starting values keep validBounds false, so no pin is dropped until setLocation
     * supplies real coordinates.
     */
    private double lat = 91;
    private double lon = 181;
    private GoogleMap map;
    private GoogleMap.OnMapClickListener mapClickListener;
    /**
     * Density-scaled pixel sizes of 35dp and 73dp, set in onCreateView; at density 2 they are 70
     * and 146.
     */
    private int googleHeight;
    private int googleWidth;
    /**
     * Last laid-out view size; zero until the first global layout pass.
     */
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
        // Each call requests the map again, so onMapReady reruns its setup and drops a pin for the
        // new coordinates.
        getMapAsync(this);
    }

    private void dropPin() {
        if (validBounds(lat, lon) && map != null) {
            updateMapPadding();

            LatLng latLng = new LatLng(lat, lon);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            map.addMarker(options);

            adjustForPadding(map, lat, lon);

        }
    }

    /**
     * A 400px-wide view at density 2 gives 400 - 146 = 254px of left padding.
     */
    private int getGooglePaddingLeft() {
        return width - googleWidth;
    }

    private int getGooglePaddingBottom() {
        return height - googleHeight;
    }

    /**
     * Converts the padding rectangle to degrees using the current projection, then centers the
     * camera on the target moved by half that span in each axis.
     */
    private void adjustForPadding(GoogleMap googleMap, double latitude, double longitude) {
        Projection projection = googleMap.getProjection();
        Point screenTopLeft = new Point(0,0);
        Point screenBottomRight = new Point(getGooglePaddingLeft(), getGooglePaddingBottom());
        LatLng coordsTopLeft = projection.fromScreenLocation(screenTopLeft);
        LatLng coordsBottomRight = projection.fromScreenLocation(screenBottomRight);

        double paddingWidthDegrees = coordsBottomRight.longitude - coordsTopLeft.longitude;
        // Longitude degrees per pixel are reused for the vertical span, so latitude is shifted at
        // the same per-pixel rate.
        double degreesPerPx = paddingWidthDegrees/getGooglePaddingLeft();
        double paddingHeightDegrees = degreesPerPx * getGooglePaddingBottom();

        // With 254px spanning 0.01 degrees, about 0.0000394 per pixel, a 230px bottom padding
        // moves latitude by about 0.0045 and longitude by 0.005.
        double centerLat = latitude + (paddingHeightDegrees/2);
        double centerLng = longitude + (paddingWidthDegrees/2);
        LatLng center = new LatLng(centerLat, centerLng);

        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(center, 15.0F));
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
        // The listener is never removed, so padding is recomputed after every layout pass.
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
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        map.getUiSettings().setAllGesturesEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        // Padding is applied again once the map finishes loading.
        map.setOnMapLoadedCallback(this);
        map.setIndoorEnabled(false);
        updateMapPadding();
        dropPin();

        // A listener set after the map is ready reaches it only when onMapReady runs again, as it
        // does after setLocation.
        if (mapClickListener != null) {
            map.setOnMapClickListener(mapClickListener);
        }
    }

    public void setOnMapClickListener(GoogleMap.OnMapClickListener clickListener) {
        mapClickListener =  clickListener;
    }

    private void updateMapPadding() {
        if (map != null) {
            // Left, top, right, bottom
            map.setPadding(getGooglePaddingLeft(), 0, 0, getGooglePaddingBottom());
        }
    }
}
