package com.sydato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.Geofence;
import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.app.activity.tour.GeofenceReceiver;
import com.sydato.android.app.activity.tour.TourEnrouteMapView;
import com.sydato.android.app.activity.tour.TourFullscreenMapActivity;
import com.sydato.android.app.activity.tour.TourNavigationActivity;
import com.sydato.android.app.activity.tour.TourSkipConfirmationDialog;
import com.sydato.android.app.activity.tour.TourTrackSelectionActivity;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.android.schedule.ScheduleActivity;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.Persistence;
import com.sydato.rxdownloader.RxDownloader;
import com.sydato.util.lazy.Lazy;
import com.sydato.util.router.UriLauncher;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.reactivex.schedulers.Schedulers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class TourJobTest {

    @Test
    public void aChosenTracksAudioDownloadsOnRetryThenTheTourArrivesByGeofenceWhereTheAudioPlaysAndPausesAndTheGalleryPages() throws Exception {
        String pid = StandInGuide.install().getProductIdentifier();
        RxDownloader.init(Schedulers.trampoline(), Schedulers.trampoline(), 1); // downloads in step with the test
        StandInServer.setSeed("missing_media", "[\"stop_82.mp3\"]");
        TourTrackSelectionActivity tracks = Robolectric.buildActivity(TourTrackSelectionActivity.class,
                StandInGuide.intent(RuntimeEnvironment.getApplication(), TourTrackSelectionActivity.class, "81")).setup().get();
        RecyclerView list = tracks.findViewById(R.id.tourTrackRecyclerView);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        View track = list.getChildAt(0);
        assertEquals("English", ((TextView) track.findViewById(R.id.tourTrackTitle)).getText().toString());

        track.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RetryDownloadMediaDialogFragment retry = (RetryDownloadMediaDialogFragment)
                tracks.getSupportFragmentManager().findFragmentByTag("FRAGMENT_RETRY_DOWNLOAD_MEDIA_DIALOG");
        assertNotNull(retry);

        StandInServer.setSeed("missing_media", null);
        retry.getDialog().findViewById(R.id.retryDownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent navigation = shadowOf(tracks).getNextStartedActivity();
        assertEquals(TourNavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals(88L, navigation.getLongExtra("trackId", 0));

        AudioPlayerService audio = bindAudio();
        File downloaded = new File(tracks.getFilesDir(), "tour_media/" + pid + "/stop_82.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(downloaded).toString()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        TourNavigationActivity tour = Robolectric.buildActivity(TourNavigationActivity.class, navigation).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Location square = new Location("fused");
        square.setLatitude(52.5219);
        square.setLongitude(13.4132);
        tour.sendBroadcast(new Intent(GeofenceReceiver.ACTION_GEOFENCE).setPackage(tour.getPackageName()) // as Play services reports
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)  // walking into
                .putExtra("com.google.android.location.intent.extra.triggering_location", square));                  // the stop's geofence
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager stops = tour.findViewById(R.id.tourPager);
        assertEquals(1, stops.getCurrentItem());
        View play = stops.findViewWithTag(1).findViewById(R.id.play);
        play.performClick();
        assertTrue(audio.isPlaying());
        assertEquals(tour.getString(R.string.PAUSE), play.getContentDescription());
        play.performClick();
        assertFalse(audio.isPlaying());
        assertEquals(tour.getString(R.string.PLAY), play.getContentDescription());

        stops.findViewWithTag(1).findViewById(R.id.stopImage).performClick();
        TourGalleryActivity gallery = Robolectric.buildActivity(TourGalleryActivity.class,
                shadowOf(tour).getNextStartedActivity()).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1 of 1", ((TextView) pager.getChildAt(0).findViewById(R.id.pageNumber)).getText().toString());
    }

    @Test
    public void theTourWalksFromStopToStopSkipsToAStopPickedOnTheFullScreenMapAndConcludesWithItsMenuItems() throws Exception {
        String pid = StandInGuide.install().getProductIdentifier();
        StandInUser.signIn("grace@example.com", "password3"); // with the start's REST wiring
        UriLauncher.setLauncherProvider(new AppLauncherProvider()); // the start's router
        StandInGuide.space();
        bindAudio();
        Activity tracks = Robolectric.buildActivity(Activity.class).setup().get(); // the track selection, where a tour starts
        TourNavigationActivity.start(tracks, StandInGuide.ID, 81, 88, pid);
        TourNavigationActivity tour = Robolectric.buildActivity(TourNavigationActivity.class, shadowOf(tracks).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = tour.findViewById(R.id.tourPager);
        assertEquals("Alexanderplatz", text(pager, 0, R.id.stopName)); // on the way there, over its map
        assertTrue(pager.findViewWithTag(0).findViewById(R.id.mapView) instanceof TourEnrouteMapView);
        pager.findViewWithTag(0).findViewById(R.id.reachedStop).performClick();
        assertEquals("Alexanderplatz", text(pager, 1, R.id.name)); // at the stop
        pager.findViewWithTag(1).findViewById(R.id.nextScreenButton).performClick();
        assertEquals("TV Tower", text(pager, 2, R.id.stopName));

        pager.findViewWithTag(2).findViewById(R.id.skipToDestination).performClick();
        ShadowActivity.IntentForResult map = shadowOf(tour).getNextStartedActivityForResult();
        TourFullscreenMapActivity fullscreen = Robolectric.buildActivity(TourFullscreenMapActivity.class, map.intent).setup().get();
        assertEquals(tour.getString(R.string.TOUR_MAP), fullscreen.getSupportActionBar().getTitle());
        // a stop's info window on Google's map (Play services) confirms it: what its confirmation stores
        Persistence.TOUR_PREFERENCES.get().setCurrentStopPosition(pid, 81,
                TourSkipConfirmationDialog.Companion.calculateSkipPosition(Persistence.TOUR_PERSISTENCE.get(101L).getTourStop(84)));
        shadowOf(tour).receiveResult(map.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Red Town Hall", text(pager, 4, R.id.stopName));

        pager.findViewWithTag(4).findViewById(R.id.reachedStop).performClick();
        pager.findViewWithTag(5).findViewById(R.id.nextScreenButton).performClick();
        View conclusion = pager.findViewWithTag(6);
        assertTrue(shadowOf((WebView) conclusion.findViewById(R.id.conclusionText)).getLastLoadDataWithBaseURL().data.contains("Thanks for walking with us!"));
        assertEquals("My Schedule", ((TextView) conclusion.findViewById(R.id.conclusionActionTwo)).getText().toString());
        conclusion.findViewById(R.id.conclusionActionOne).performClick(); // "Schedule"
        assertEquals(ScheduleActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
        conclusion.findViewById(R.id.close).performClick();
        assertTrue(tour.isFinishing());
    }

    @After
    public void forgetTheWalkAsANewProcessWould() throws Exception { // the tour's preferences are made once per process
        Field preferences = Lazy.class.getDeclaredField("value");
        preferences.setAccessible(true);
        preferences.set(Persistence.TOUR_PREFERENCES, null);
    }

    /** The system's binding of the tour's audio service: the service, created. */
    private static AudioPlayerService bindAudio() {
        ComponentName audio = new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class);
        AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(audio, service.onBind(new Intent().setComponent(audio)));
        return service;
    }

    private static String text(ViewPager pager, int page, int id) {
        return ((TextView) pager.findViewWithTag(page).findViewById(id)).getText().toString();
    }
}
