/*
 * Walks a whole audio tour in one test. The overview screen begins it on site, and
 * TourNavigationActivity is launched from the intent this starts. A geofence broadcast then moves
 * the pager to the first stop, the audio service plays and pauses, and the stop image opens the
 * gallery. Finally the pages are stepped through to the conclusion and its actions. The audio
 * service is bound by hand before the navigation screen starts, and the downloaded track is
 * registered with ShadowMediaPlayer first. Screens are closed after the test.
 */
package com.sydato.android.app;

import static com.sydato.android.StandInMenu.await;
import static com.sydato.android.StandInGuide.guide;
import static com.sydato.android.feed.FeedJobTest.launch;
import static com.sydato.android.feed.FeedJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.Geofence;
import com.sydato.android.R;
import com.sydato.android.Start;
import com.sydato.android.app.activity.tour.GeofenceReceiver;
import com.sydato.android.app.activity.tour.TourActivity;
import com.sydato.android.app.activity.tour.TourFullscreenMapActivity;
import com.sydato.android.app.activity.tour.TourNavigationActivity;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
import com.sydato.android.feed.FeedJobTest;
import com.sydato.android.schedule.ScheduleActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** One method: the tour's preferences are made once per process, so a second test would find the tour begun. */
@RunWith(RobolectricTestRunner.class)
public class TourJobTest {

    @Test
    public void theTourBegunOnSiteArrivesByGeofenceWhereTheAudioPlaysAndTheGalleryOpensThenWalksToItsConclusion() throws Exception {
        TourActivity overview = open(guide(null, null), 214L); // the menu item "Berlin Walk"
        assertTrue(Start.texts(overview).contains("Begin tour"));
        overview.findViewById(R.id.actionButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tourLocal).performClick(); // "On site": its one track's audio downloads
        // Navigation starts only once the audio download ends. peek polls for it without taking
        // it, leaving it for the get below.
        await(() -> shadowOf(overview).peekNextStartedActivity() != null);
        Intent navigation = shadowOf(overview).getNextStartedActivity();
        assertEquals(TourNavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals(88L, navigation.getLongExtra("trackId", 0));
        // The overview's button now offers to resume, so the tour counts as begun.
        assertTrue(Start.texts(overview).contains("Resume tour"));

        // Wired before the navigation screen is launched, so that screen's bind request returns
        // this service.
        AudioPlayerService audio = bindAudio();
        File downloaded = new File(overview.getFilesDir(), "tour_media/" + FeedJobTest.PID + "/stop_82.mp3");
        // The shadow player needs media info for the downloaded file's URI before it can prepare
        // it: here a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(downloaded).toString()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        TourNavigationActivity tour = launch(TourNavigationActivity.class, navigation);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = tour.findViewById(R.id.tourPager);
        assertEquals("Alexanderplatz", text(pager, 0, R.id.stopName)); // on the way there
        Location square = new Location("fused");
        square.setLatitude(52.5219);
        square.setLongitude(13.4132);
        tour.sendBroadcast(new Intent(GeofenceReceiver.ACTION_GEOFENCE).setPackage(tour.getPackageName()) // as Play services reports
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)  // walking into
                .putExtra("com.google.android.location.intent.extra.triggering_location", square));                  // the stop's geofence
        shadowOf(Looper.getMainLooper()).idle();
        // Entering the geofence moves the pager from page 0, on the way, to page 1, the stop
        // itself.
        assertEquals(1, pager.getCurrentItem());
        // Pages are tagged with their index, which is how findViewWithTag reaches a page's views.
        View play = pager.findViewWithTag(1).findViewById(R.id.play);
        play.performClick();
        assertTrue(audio.isPlaying());
        play.performClick();
        assertFalse(audio.isPlaying());
        // After the second click pauses it, the button's description is back to the Play string.
        assertEquals(tour.getString(R.string.PLAY), play.getContentDescription());
        pager.findViewWithTag(1).findViewById(R.id.stopImage).performClick();
        // The stop image opens the gallery, and its one image gives the label 1 of 1.
        ViewPager gallery = launch(TourGalleryActivity.class, shadowOf(tour).getNextStartedActivity()).findViewById(R.id.view_pager);
        assertEquals("1 of 1", ((TextView) gallery.getChildAt(0).findViewById(R.id.pageNumber)).getText().toString());

        // Next on page 1 moves to page 2, the way to the following stop.
        pager.findViewWithTag(1).findViewById(R.id.nextScreenButton).performClick();
        assertEquals("TV Tower", text(pager, 2, R.id.stopName));
        pager.findViewWithTag(2).findViewById(R.id.skipToDestination).performClick(); // a stop is picked on Google's map (not here)
        // The map is started for a result that this test never returns, so the pager stays on page
        // 2.
        assertEquals(TourFullscreenMapActivity.class.getName(), shadowOf(tour).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Even pages take reachedStop and odd pages take nextScreenButton. Pages 2 and 4 are
        // reached and 3 and 5 go next, which leaves page 6, the conclusion.
        for (int page = 2; page < 6; page++) { // arrived, next, arrived, next
            pager.findViewWithTag(page).findViewById(page % 2 == 0 ? R.id.reachedStop : R.id.nextScreenButton).performClick();
        }
        View conclusion = pager.findViewWithTag(6);
        // The conclusion's text is loaded as HTML data with a base URL, so that call's data is
        // searched.
        assertTrue(shadowOf((WebView) conclusion.findViewById(R.id.conclusionText)).getLastLoadDataWithBaseURL().data.contains("Thanks for walking with us!"));
        assertEquals("My Schedule", ((TextView) conclusion.findViewById(R.id.conclusionActionTwo)).getText().toString());
        conclusion.findViewById(R.id.conclusionActionOne).performClick(); // "Schedule"
        assertEquals(ScheduleActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        // Closing the conclusion finishes the whole navigation screen.
        conclusion.findViewById(R.id.close).performClick();
        assertTrue(tour.isFinishing());
    }

    @After
    public void close() throws InterruptedException {
        FeedJobTest.closeAll();
    }

    /** The system's binding of the tour's audio service: the service, created. */
    private static AudioPlayerService bindAudio() {
        ComponentName audio = new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class);
        // Built through Robolectric so onCreate runs; its onBind binder is then registered as the
        // answer to bindService for the component.
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(audio, service.onBind(new Intent().setComponent(audio)));
        return service;
    }

    /**
     * Reads a view in the page tagged with that index; a page not yet built gives null from
     * findViewWithTag and so a NullPointerException.
     */
    private static String text(ViewPager pager, int page, int id) {
        return ((TextView) pager.findViewWithTag(page).findViewById(id)).getText().toString();
    }
}
