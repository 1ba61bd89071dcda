/*
 * Container that picks how a location is displayed: initialize looks up the Google map fragment in
 * the hosting activity when Play services is available, and otherwise hides itself and adds an
 * empty placeholder. setLocation forwards to the chosen view, and map taps are relayed to the
 * click listener stored by setOnClickListener.
 */
package com.sydato.android.mapview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sydato.android.R;

public class LocationViewCompat extends FrameLayout implements GoogleMap.OnMapClickListener {
    private LocationView locationView;
    private GoogleLocationFragment googleLocationView;
    private View.OnClickListener clickListener;

    public LocationViewCompat(final Context context) {
        super(context);
    }

    public LocationViewCompat(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lifecycle hooks are empty.
     */
    public void onCreate(Bundle savedInstance) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * Must run before setLocation; the context is cast to AppCompatActivity, so any other context
     * throws ClassCastException.
     */
    public void initialize(Context context) {
        if (isGooglePlayServicesEnabled(context)) {
            googleLocationView = (GoogleLocationFragment) ((AppCompatActivity) context).getSupportFragmentManager()
                    .findFragmentById(R.id.googleLocationView);
            locationView = googleLocationView;
            googleLocationView.setOnMapClickListener(this);
        } else {
            showEmptyView();
        }
    }

    private static boolean isGooglePlayServicesEnabled(final Context context) {
        boolean isEnabled;
        try {
            // Zero is the library's success result; any thrown exception also counts as
            // unavailable.
            isEnabled = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == 0;
        } catch (Exception e) {
            isEnabled = false;
        }
        return isEnabled;
    }

    public boolean isEmptyLocationView() {
        return (locationView != null && locationView instanceof EmptyLocationView);
    }

    private void showEmptyView() {
        // Hiding this container also hides the placeholder added below.
        setVisibility(View.GONE);
        EmptyLocationView emptyView = new EmptyLocationView(getContext());
        this.addView(emptyView);
        locationView = emptyView;
        googleLocationView = null;
    }

    public void hideLocationViewCompat() {

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }

    public void setLocation(double latitude, double longitude) {
        // Forwards to whichever view initialize chose.
        if (locationView != null) {
            locationView.setLocation(latitude, longitude);
        } else {
            googleLocationView.setLocation(latitude, longitude);
        }
    }
}
