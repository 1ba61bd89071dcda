/*
 * MapView that shows one location with a marker and stays invisible until that marker is placed.
 * The map is requested once at construction; setLocation drops the pin at once if the map is
 * ready, and otherwise onMapReady drops it later using the locationSet and locationShown flags.
 * Size comes from onMeasure, and padding and camera offset follow the same density-scaled scheme
 * as GoogleLocationFragment.
 */
package com.sydato.android.mapview;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleLocationView extends MapView implements LocationView, OnMapReadyCallback, GoogleMap.OnMapLoadedCallback {
    /**
     * Out-of-range defaults keep validBounds false until real coordinates arrive.
     */
    private double lat = 91;
    private double lon = 181;
    private GoogleMap map;
    private GoogleMap.OnMapClickListener mapClickListener;
    private int height = 0;
    private int width = 0;
    /**
     * locationSet records that coordinates were given; locationShown that a pin was actually
     * placed.
     */
    private boolean locationSet = false;
    private boolean locationShown = false;
    /**
     * Field initializers run after the MapView constructor, so getResources is usable here.
     */
    private int googleHeight = (int) (getResources().getDisplayMetrics().density * 35);
    private int googleWidth = (int) (getResources().getDisplayMetrics().density * 73);

    public GoogleLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        MapsInitializer.initialize(context);
        getMapAsync(this);
        // Stays hidden until dropPin succeeds.
        setVisibility(View.INVISIBLE);
    }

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
        // Set even when the map is not ready yet or the coordinates are out of range, so
        // onMapReady can retry the drop.
        locationSet = true;
        dropPin();
    }

    private void dropPin() {
        if (validBounds(lat, lon) && map != null) {
            locationShown = true;
            updateMapPadding();
            setVisibility(View.VISIBLE);

            LatLng latLng = new LatLng(lat, lon);
            MarkerOptions options = new MarkerOptions();
            options.position(latLng);
            map.addMarker(options);

            adjustForPadding(map, lat, lon);

        }
    }

    private int getGooglePaddingLeft() {
        return width - googleWidth;
    }

    private int getGooglePaddingBottom() {
        return height - googleHeight;
    }

    /**
     * Converts the padding rectangle to degrees via the current projection and moves the camera to
     * the target shifted by half that span on each axis, at zoom 15.
     */
    private void adjustForPadding(GoogleMap googleMap, double latitude, double longitude) {
        Projection projection = googleMap.getProjection();
        Point screenTopLeft = new Point(0,0);
        Point screenBottomRight = new Point(getGooglePaddingLeft(), getGooglePaddingBottom());
        LatLng coordsTopLeft = projection.fromScreenLocation(screenTopLeft);
        LatLng coordsBottomRight = projection.fromScreenLocation(screenBottomRight);

        double paddingWidthDegrees = coordsBottomRight.longitude - coordsTopLeft.longitude;
        // With 254px of left padding spanning 0.01 degrees, about 0.0000394 per pixel, 230px of
        // bottom padding becomes about 0.009 degrees and latitude rises by half of that.
        double degreesPerPx = paddingWidthDegrees/getGooglePaddingLeft();
        double paddingHeightDegrees = degreesPerPx * getGooglePaddingBottom();

        double centerLat = latitude + (paddingHeightDegrees/2);
        double centerLng = longitude + (paddingWidthDegrees/2);
        LatLng center = new LatLng(centerLat, centerLng);

        googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(center, 15.0F));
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
        map.setIndoorEnabled(false);
        map.setOnMapLoadedCallback(this);
        updateMapPadding();
        // Covers setLocation having run before the map was ready; if the pin is already shown, no
        // second marker is added.
        if ((locationSet == true) && (locationShown == false)) {
            dropPin();
        }
        if (mapClickListener != null) {
            map.setOnMapClickListener(mapClickListener);
        }
    }

    /**
     * Each measure pass refreshes the stored size and reapplies padding to the map if it exists.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
        updateMapPadding();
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
