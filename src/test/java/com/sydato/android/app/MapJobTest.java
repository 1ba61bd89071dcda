/*
 * Covers a location's indoor map. Without Play services the details screen hides its own map view.
 * Tapping the location opens MapActivity at that pin, where the map's search picks another
 * location and the floor spinner switches maps. A second test checks that the Directions item
 * falls back to a web map at the venue. Screens come from FeedJobTest's open and launch, and
 * closeAll runs after each test.
 */
package com.sydato.android.app;

import static com.sydato.android.StandInGuide.guide;
import static com.sydato.android.feed.FeedJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.feed.FeedJobTest;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.android.view.IndoorMapView;
import com.sydato.android.view.MapSearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapJobTest {

    @Test
    public void aPoisLocationOpensTheMapAtItsPinAndMapsAndLocationsCanBeChosen() throws Exception {
        PoiActivity poi = open(guide(null, null), "gb://guide/101/poi?id=41");
        assertEquals("Expo Floor", text(poi, R.id.locationName));
        LocationViewCompat location = poi.findViewById(R.id.locationViewCompat);
        assertTrue(location.isEmptyLocationView()); // without Play services: no map of its own
        assertEquals(View.GONE, location.getVisibility());
        poi.findViewById(R.id.detailsLocation).performClick();
        // The details screen only requests the map; launch builds it from that intent, and idling
        // lets it place the indoor map and fill in the selection.
        MapActivity map = FeedJobTest.launch(MapActivity.class, shadowOf(poi).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((ViewGroup) map.findViewById(R.id.mapContainer)).getChildAt(0) instanceof IndoorMapView);
        assertEquals("Expo Floor", text(map, R.id.selectionTitle));
        assertEquals("Stream Corp", text(map, R.id.selectionSubtitle));

        shadowOf(map).clickMenuItem(R.id.search);
        MapSearchView search = (MapSearchView) map.getSupportActionBar().getCustomView();
        search.setText("Hall");
        assertEquals(2, search.getAdapter().getCount()); // the header "Locations" and Hall A
        // Position 1 is the first result after the header row.
        search.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Hall A", text(map, R.id.selectionTitle));

        ((Spinner) map.findViewById(R.id.spinner)).setSelection(1);
        // After spinner index 1, the second floor map, is picked, idling lets the switch finish
        // before the selection view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, map.findViewById(R.id.selection_view).getVisibility()); // First Floor has no locations
    }

    @Test
    public void withoutPlayServicesGoogleMapsOpensTheWebMap() throws Exception {
        WebActivity web = open(guide(null, null), 219L); // the "Directions" menu item
        assertEquals("http://maps.google.com/?q=52.5219,13.4132(Kafka+Summit+2030)", // at the venue
                shadowOf((WebView) web.findViewById(R.id.webviewDisplay)).getLastLoadedUrl());
    }

    /**
     * Closing every screen after each test keeps open activities and their work from reaching the
     * next test.
     */
    @After
    public void close() throws InterruptedException {
        FeedJobTest.closeAll();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
