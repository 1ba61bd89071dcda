package com.sydato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.app.activity.tour.TourEnrouteMapView;
import com.sydato.android.app.activity.tour.TourFullscreenMapActivity;
import com.sydato.android.app.activity.tour.TourNavigationActivity;
import com.sydato.android.app.activity.tour.TourSkipConfirmationDialog;
import com.sydato.android.app.activity.tour.TourTrackSelectionActivity;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.Persistence;
import com.sydato.rxdownloader.RxDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import io.reactivex.schedulers.Schedulers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class TourJobTest {

    @Test
    public void aChosenTracksAudioDownloadsOnRetryThenTheTourStartsAndAStopsGalleryPages() throws Exception {
        StandInGuide.install();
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

        TourGalleryActivity.start(tracks, StandInGuide.ID, 82);
        TourGalleryActivity gallery = Robolectric.buildActivity(TourGalleryActivity.class,
                shadowOf(tracks).getNextStartedActivity()).setup().get();
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("1 of 1", ((TextView) pager.getChildAt(0).findViewById(R.id.pageNumber)).getText().toString());
    }

    @Test
    public void theTourWalksFromStopToStopAndSkipsToAStopPickedOnTheFullScreenMap() throws Exception {
        String pid = StandInGuide.install().getProductIdentifier();
        ComponentName audio = new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class); // the system binds the tour's audio
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(audio,
                Robolectric.buildService(AudioPlayerService.class).create().get().onBind(new Intent().setComponent(audio)));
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
    }

    private static String text(ViewPager pager, int page, int id) {
        return ((TextView) pager.findViewWithTag(page).findViewById(id)).getText().toString();
    }
}
