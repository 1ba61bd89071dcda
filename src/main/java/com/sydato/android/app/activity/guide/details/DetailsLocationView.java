/*
 * Fills a location row once its layout is inflated, reading the location name and pins from the
 * DetailsContext the screen is inflated with. It hides itself when there is no name. Otherwise it
 * sets the name, adds a Google map fragment when Play services are available, initializes the map
 * wrapper and centres it on the first pin's stored coordinates. Taps on the row or on the map hand
 * the pins to PinDropper.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.controller.PinDropper;
import com.sydato.android.mapview.GoogleLocationFragment;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.util.Util1;

import java.util.List;

/**
 * Where the item the details show is: its location's name and, with Play services, a small map of it. A tap
 * opens the location on its map (or a choice of maps).
 */
public class DetailsLocationView extends LinearLayout implements View.OnClickListener {

    /**
     * Set in onFinishInflate and read again in onClick.
     */
    private DetailsContext context;

    public DetailsLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // The DetailsContext is either the view's own context or the base context it wraps. Any
        // other context fails the cast.
        context = getContext() instanceof DetailsContext
                ? (DetailsContext) getContext() : (DetailsContext) ((ContextWrapper) getContext()).getBaseContext();

        String location = context.getLocation();
        if (TextUtils.isEmpty(location)) {
            setVisibility(GONE);
            return;
        }
        ((TextView) findViewById(R.id.locationName)).setText(location);
        setOnClickListener(this);

        // The activity is the details context's base context and has to be a FragmentActivity to
        // host the map fragment.
        FragmentActivity activity = (FragmentActivity) context.getBaseContext();
        LocationViewCompat locationView = (LocationViewCompat) findViewById(R.id.locationViewCompat);
        if (Util1.isGooglePlayServicesAvailable(activity)) {
            // commitNow runs the transaction synchronously, so the fragment is in place before
            // initialize runs below.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.googleLocationView, new GoogleLocationFragment())
                    .commitNow();
        }
        locationView.initialize(activity);
        locationView.setOnClickListener(this);

        List<Pin> pins = context.getPins();
        // Only the first pin is looked up, by its location id in the guide's location table.
        GuideLocation pinLocation = pins.isEmpty() ? null
                : Persistence.GUIDE_SESSION.get(context.guide.getId()).getGuideLocationDao().load((long) pins.get(0).getLocationId());
        // If there is no stored row, or either coordinate is missing, no location is set on the
        // map.
        if (pinLocation != null && pinLocation.getLatitude() != null && pinLocation.getLongitude() != null) {
            locationView.setLocation(pinLocation.getLatitude(), pinLocation.getLongitude());
        }
    }

    @Override
    public void onClick(View view) {
        // Uses the pins at click time, not the ones read during inflation.
        new PinDropper(context.guide.getId(), getContext()).dropPins(context.getPins(), getContext());
    }
}
