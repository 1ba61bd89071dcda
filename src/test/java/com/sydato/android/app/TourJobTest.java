package com.sydato.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.app.activity.tour.TourNavigationActivity;
import com.sydato.android.app.activity.tour.TourTrackSelectionActivity;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.rxdownloader.RxDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
}
