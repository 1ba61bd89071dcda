/*
 * A row for choosing a session location. Tapping it registers an activity-result observer on the
 * supplied ObservableActivity and opens LocationSelectionActivity with the current selection. The
 * observer reads the returned Location, unregisters itself and re-renders. update draws either a
 * placeholder "Location" label with a chevron, or the selected name and address with a clear
 * button.
 */
package com.sydato.android.admin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.android.admin.sessions.activity.LocationSelectionActivity;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.apps.kafka.android.R;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.themeable.ChameleonGBFrameLayout;

public class SessionLocationView extends ChameleonGBFrameLayout {

    protected ImageView clear;
    protected ImageView chevron;
    protected TextView name;
    protected TextView description;
    protected View location;

    protected Location selectedLocation;

    /**
     * Taps do nothing until this is set through setObservableActivity.
     */
    private ObservableActivity activity;

    public SessionLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void clear() {
        selectedLocation = null;
        update();
    }

    @Nullable
    public Location getSelectedLocation() {
        return selectedLocation;
    }

    protected void locationClick() {
        if (activity != null) {
            // The observer is registered before launching so the picker's result reaches it, and
            // it unregisters only after handling that result.
            activity.activityObservable.register(activityDelegate);
            LocationSelectionActivity.startForResult(activity, selectedLocation);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        clear = (ImageView) findViewById(R.id.clear);
        chevron = (ImageView) findViewById(R.id.chevron);
        name = (TextView) findViewById(com.sydato.chat.R.id.name);
        description = (TextView) findViewById(R.id.description);
        location = findViewById(R.id.location);

        setOnClickListener(view -> locationClick());
        clear.setOnClickListener(view -> clear());
    }

    protected void setLocationText(String name, String description, boolean isSelected) {
        this.name.setText(name);
        this.description.setText(description);
        // A selected location's name uses the main text color, and the placeholder uses the
        // secondary row color.
        int nameColor = ContextCompat.getColor(getContext(), isSelected ? com.sydato.android.R.color.app_bgd_text_main : com.sydato.android.R.color.row_text_sub);
        this.name.setTextColor(nameColor);
    }

    public void setObservableActivity(ObservableActivity activity) {
        this.activity = activity;
    }

    public void setSelectedLocation(@Nullable Location location) {
        selectedLocation = location;
        update();
    }

    protected void update() {
        clear.setVisibility(selectedLocation != null ? VISIBLE : GONE);
        chevron.setVisibility(selectedLocation == null ? VISIBLE : GONE);

        // The address line shows only when the selected location has a non-empty address string.
        boolean hasAddress = selectedLocation != null && selectedLocation.getAddress() != null && !TextUtils.isEmpty(selectedLocation.getAddress().getAddress());
        description.setVisibility(hasAddress ? VISIBLE : GONE);

        // With no selection the name falls back to the Location label, otherwise the name is read
        // in the default locale.
        String locationName = selectedLocation == null ? getResources().getString(com.sydato.android.R.string.LOCATION) : selectedLocation.getName().getWithDefaultLocale();
        String locationDetails = hasAddress ? selectedLocation.getAddress().getAddress() : "";
        setLocationText(locationName, locationDetails, selectedLocation != null);
    }

    private ActivityDelegate.Observer activityDelegate = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // 949 is the request code used when launching the location picker
            if (requestCode == 949 && resultCode == Activity.RESULT_OK) {
                activity.activityObservable.unregister(this);
                // The picked location comes from the "location" extra of the result intent.
                selectedLocation = (Location) data.getParcelableExtra("location");
                update();
                return true;
            }
            // Any other request code or result returns false and leaves the observer registered.
            return false;
        }
    };
}
