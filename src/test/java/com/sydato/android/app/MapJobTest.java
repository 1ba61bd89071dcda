package com.sydato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.app.activity.MapActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.PinDropper;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.mapview.LocationViewCompat;
import com.sydato.android.view.IndoorMapView;
import com.sydato.android.view.MapSearchView;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class MapJobTest {

    @Test
    public void aPoisLocationOpensTheMapAtItsPinAndMapsAndLocationsCanBeChosen() throws Exception {
        StandInGuide.install();
        Activity details = Robolectric.buildActivity(Activity.class).setup().get(); // where the POI's location is tapped
        new PinDropper(StandInGuide.ID, details).pinPoi(41, details);
        Intent intent = shadowOf(details).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(((ViewGroup) map.findViewById(R.id.mapContainer)).getChildAt(0) instanceof IndoorMapView);
        assertEquals("Expo Floor", text(map, R.id.selectionTitle));
        assertEquals("Stream Corp", text(map, R.id.selectionSubtitle));

        shadowOf(map).clickMenuItem(R.id.search);
        MapSearchView search = (MapSearchView) map.getSupportActionBar().getCustomView();
        search.setText("Hall");
        assertEquals(2, search.getAdapter().getCount()); // the header "Locations" and Hall A
        search.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Hall A", text(map, R.id.selectionTitle));

        ((Spinner) map.findViewById(R.id.spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, map.findViewById(R.id.selection_view).getVisibility()); // First Floor has no locations
    }

    @Test
    public void withoutPlayServicesGoogleMapsOpensTheWebMapAndAPoisLocationShowsNoMapButOpensItsPin() throws Exception {
        StandInGuide.install();
        StandInUser.signIn("grace@example.com", "password3"); // with the start's REST wiring
        UriLauncher.setLauncherProvider(new AppLauncherProvider()); // the start's router
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(UriLauncher.launch("gb://guide/101/googleMaps", menu)); // the "Directions" menu item
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("http://maps.google.com/?q=52.5219,13.4132(Kafka+Summit+2030)", // at the venue
                shadowOf((WebView) web.findViewById(R.id.webviewDisplay)).getLastLoadedUrl());

        PoiActivity poi = Robolectric.buildActivity(PoiActivity.class,
                StandInGuide.intent(RuntimeEnvironment.getApplication(), PoiActivity.class, "41")).setup().get();
        assertEquals("Expo Floor", text(poi, R.id.locationName));
        LocationViewCompat location = poi.findViewById(R.id.locationViewCompat);
        assertTrue(location.isEmptyLocationView());
        assertEquals(View.GONE, location.getVisibility());
        poi.findViewById(R.id.detailsLocation).performClick();
        assertEquals(MapActivity.class.getName(), shadowOf(poi).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
