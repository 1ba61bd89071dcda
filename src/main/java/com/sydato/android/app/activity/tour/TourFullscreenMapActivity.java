/*
 * Hosts a full-screen tour map, launched through start() with a guide id and a tour id in the
 * intent. onCreate reads the tour id and hands it to the TourFullscreenMapView from the layout.
 * Each lifecycle callback is then forwarded to that view, because a Google Maps MapView depends on
 * its host to drive it. The up button only finishes the activity, while a RESULT_OK result is set
 * by the map view when a stop is skipped.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.ActionBarUtil;

public class TourFullscreenMapActivity extends ObservableActivity {

    /**
     * The guide id is cast to int for GuideParams. Request code 10 lets the caller pick out this
     * activity's result in onActivityResult.
     */
    public static void start(Activity activity, long guideId, long tourId) {
        Intent intent = new Intent(activity, TourFullscreenMapActivity.class);
        new GuideParams((int) guideId).setAsExtras(intent);
        intent.putExtra("id", tourId);

        activity.startActivityForResult(intent, 10);
    }

    private TourFullscreenMapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.view_tour_fullscreen_map);

        this.setHomeAsUpIndicator();

        // This guard rejects launches that bypass start(); without it the map would get the -1
        // default read below.
        if (!getIntent().hasExtra("id")) {
            throw new IllegalArgumentException("TourFullscreenMapActivity started without a tour ID, only use TourFullscreenMapActivity.start()!");

        }

        long tourId = getIntent().getLongExtra("id", -1);

        this.mapView = (TourFullscreenMapView) findViewById(R.id.mapView);
        // The map view receives onCreate with the saved state here, and every later lifecycle
        // callback below is forwarded to it as well.
        this.mapView.onCreate(savedInstanceState);
        this.mapView.setTourId(tourId);
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own onDestroy runs.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
        super.onLowMemory();
    }

    /**
     * This finishes without calling setResult, so the caller gets the default RESULT_CANCELED and
     * can tell it apart from a skip confirmed in the map view.
     */
    private boolean onHomeButton() {
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            case android.R.id.home:
                value = onHomeButton();
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }

        return value;
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Styles the action bar as a closable screen: home is shown as up with a cancel icon, the
     * title is the tour map string and the icon is R.drawable.trans. Nothing happens when there is
     * no support action bar.
     */
    private void setHomeAsUpIndicator() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            ActionBarUtil.setBackButtonIcon(this, R.drawable.ic_cancel_24, R.color.navbar_icon_primary);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.TOUR_MAP);
            actionBar.setIcon(R.drawable.trans);
        }
    }
}
