/*
 * Shows the home feed for the current space. It passes the device's last known location when the
 * build allows nearby guides and location permission is granted. Each load builds a new adapter
 * with the space and location and refreshes it. A space change loads again. A refresh event loads
 * again only if a new location has appeared; otherwise it just refreshes the current adapter.
 * Events are handled only while attached.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.android.home.feed.HomeFeedAdapter;
import com.sydato.android.util.LocationTracker;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.util.HomeRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The explore page's list of the current space's home cards.
 */
public class ExploreRecyclerView extends HomeRecyclerView {

    private HomeFeedAdapter adapter;
    @Nullable private LatLng location;

    public ExploreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    private LatLng getLocation() {
        // Null when the feature is off, permission is missing, or no last known location exists.
        if (!Build.isNearbyGuidesEnabled(getContext()) || !PermissionsUtil.hasLocationPermission(getContext())) {
            return null;
        }
        Location lastKnownLocation = new LocationTracker(getContext()).getLastKnownLocation();
        return lastKnownLocation == null ? null : new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
    }

    private void load(boolean initialLoad) {
        location = getLocation();
        // Space and location reach the adapter only through its constructor here, so a change
        // needs a new adapter.
        adapter = new HomeFeedAdapter(getContext(), SpacesManager.get().getCurrentSpace(), location);
        setAdapter(adapter);
        adapter.refresh(initialLoad, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        load(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        load(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeRefreshEvent event) {
        LatLng newLocation = getLocation();
        // Example: a first load without permission sends no location. After permission is granted,
        // the next refresh finds one and reloads. Losing a location does not reload, so the old
        // one stays in use.
        if (newLocation != null && !newLocation.equals(location)) {
            // The feed now has a location to send along for nearby guides
            load(false);
        } else {
            adapter.refresh(false, event.isForceRefresh());
        }
    }
}
