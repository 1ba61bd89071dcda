/*
 * Lets the user pick a location for a session from a searchable LocationRecyclerView, with the
 * current location, if any, pinned above the list. The list reports empty, loading and search-mode
 * changes through listeners that toggle the empty view, loading overlay and pinned item. A pick or
 * a clear arrives as an EventBus event while the activity is started. Either one sets RESULT_OK
 * and closes the screen: a pick returns the picked location, a clear returns an intent with no
 * location.
 */
package com.sydato.android.admin.sessions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.ui.LocationListItemView;
import com.sydato.android.admin.sessions.ui.LocationRecyclerView;
import com.sydato.android.admin.sessions.util.Location;
import com.sydato.android.admin.sessions.util.LocationSelectedEvent;
import com.sydato.android.admin.sessions.util.SearchViewUtil;
import com.sydato.android.admin.sessions.util.SelectedLocationClearedEvent;
import com.sydato.module_common.activity.ObservableActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Picks a session's location from the guide's locations (searchable); the current one is shown on top and can be
 * cleared. The result's "location" is the picked one, or none when cleared.
 */
public class LocationSelectionActivity extends ObservableActivity {

    private static final String KEY_LOCATION = "location";
    private static final int REQUEST_CODE = 949;

    private LocationRecyclerView recyclerView;
    private View emptyView;
    private View loadingView;
    private LocationListItemView selectedLocationView;

    public static void startForResult(Activity activity, Location selectedLocation) {
        Intent intent = new Intent(activity, LocationSelectionActivity.class);
        // A null location is allowed and means nothing is chosen yet; onCreate then hides the
        // pinned item.
        intent.putExtra(KEY_LOCATION, selectedLocation);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selection);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.LOCATION);

        recyclerView = (LocationRecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.emptyView);
        loadingView = findViewById(R.id.loadingOverlay);
        selectedLocationView = (LocationListItemView) findViewById(R.id.selectedLocation);

        Location selectedLocation = getIntent().getParcelableExtra(KEY_LOCATION);
        selectedLocationView.setVisibility(selectedLocation != null ? View.VISIBLE : View.GONE);
        selectedLocationView.bindObject(selectedLocation);
        selectedLocationView.setIsSelectedItem(true);

        recyclerView.setOnEmptyListener(empty -> emptyView.setVisibility(empty ? View.VISIBLE : View.GONE));
        recyclerView.setOnLoadingListener(loading -> loadingView.setVisibility(loading ? View.VISIBLE : View.GONE));
        // The pinned item is hidden while the list is in search mode, and afterwards it reappears
        // only if a location was passed in.
        recyclerView.setOnSearchModeChangedListener(searchMode ->
                selectedLocationView.setVisibility(!searchMode && selectedLocation != null ? View.VISIBLE : View.GONE));
        // The listeners are set before this first load, so the loading and empty states show from
        // the start.
        recyclerView.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; a pick or clear posted while the
        // screen is stopped does not reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin_location_selection, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The list acts as both the query listener and the close listener, so typing and closing
        // the search go straight to it.
        searchView.setOnQueryTextListener(recyclerView);
        searchView.setOnCloseListener(recyclerView);
        SearchViewUtil.tint(searchView, R.color.navbar_icon_primary);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationSelectedEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, whatever thread posted it, so
        // setting the result and finishing happen on the UI thread.
        setResult(RESULT_OK, new Intent().putExtra(KEY_LOCATION, event.getLocation()));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectedLocationClearedEvent event) {
        // RESULT_OK with an empty intent tells the caller the location was cleared; the up arrow
        // sets no result, which the caller gets as a cancel.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
