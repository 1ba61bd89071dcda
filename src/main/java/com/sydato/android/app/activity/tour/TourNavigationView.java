/*
 * Builds the page list from the tour's stops, two pages per stop plus a conclusion, and shows it
 * in a pager that cannot be swiped. currentPage is kept in step with the pager through selectPage,
 * which tells the page being left whether it was passed normally or skipped, and tells the new
 * page that it is shown. The start page comes from progress saved in TourPreferences. The activity
 * observer registered in the constructor receives the skip-to-stop result and the activity's
 * destruction. The audio service, bound at the end of inflation, is handed to the current stop or
 * enroute page both when it connects and on every page change.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.view.DisableableViewPager;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the user through a tour (extras "id" and "trackId"): for each stop a page on the way there and a page
 * at the stop, then the conclusion. The next page comes with the pages' next buttons, on entering the next
 * stop's geofence, or after picking another stop on the full-screen map; the tour resumes where it was left.
 * The stops' audio plays through the bound {@link AudioPlayerService}.
 */
public class TourNavigationView extends FrameLayout implements NavigationPageClickListener, GeofenceEventListener {

    /**
     * Request code that onActivityResult matches for the stop picked on the full-screen map.
     */
    private static final int REQUEST_SKIP_TO_STOP = 10;

    private final ObservableActivity activity;
    private final TourPreferences tourPreferences;
    private final TourMetrics tourMetrics = new TourMetrics();
    private TourPersistence tourPersistence;
    private GuideTour tour;
    /**
     * Stays empty, with guideId 0, when the intent carries no guide.
     */
    private String productIdentifier = "";
    private long guideId;
    private long tourId;

    private DisableableViewPager pager;
    private final List<NavigationPage> pages = new ArrayList<>();
    /**
     * Starts at -1, so the first selection always passes the equality check and finds no previous
     * page.
     */
    private int currentPage = -1;
    /**
     * Set just before a skip jump so that selectPage calls onSkipToStop instead of onNextPage on
     * the page being left; it is cleared on every selection.
     */
    private boolean skipping;
    private AudioPlayerService audioService;

    private final ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioService = ((AudioPlayerService.LocalBinder) binder).getService();
            // The service can connect after a page was already selected, so the current page is
            // given it here too.
            setAudioService(getPageView(currentPage));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
        }
    };

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_SKIP_TO_STOP && resultCode == Activity.RESULT_OK) {
                // The chosen stop is read back from preferences, not from the result intent.
                skipToCurrentStop();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroy() {
            // Unbinds the service and stops observing when the activity is destroyed. This pairs
            // with the bind in onFinishInflate and the registration in the constructor.
            activity.unbindService(audioConnection);
            activity.activityObservable.unregister(this);
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Fires for both button moves and programmatic jumps.
            selectPage(position);
        }
    };

    public TourNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (ObservableActivity) context;
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        // The extras must be read before the persistence lookups, which need guideId and tourId.
        extractIntentExtras();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        // May be null, in which case no pages are built.
        tour = tourPersistence.getGuideTour(tourId);
        activity.activityObservable.register(activityObserver);
    }

    private void extractIntentExtras() {
        Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        if (extras == null) {
            return;
        }
        Guide guide = new GuideParams(extras).getGuide();
        // A missing guide leaves id 0 and an empty product identifier.
        guideId = guide != null ? guide.getGuideId() : 0;
        productIdentifier = guide != null ? guide.getProductIdentifier() : "";
        // A missing id reads as 0.
        tourId = extras.getLong("id");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Page order: the enroute page for stop i is at 2i, its stop page is at 2i+1, and the
        // conclusion comes last.
        if (tour != null) {
            for (GuideTourStop stop : tourPersistence.getTourStops(tourId)) {
                pages.add(new NavigationPage<>(stop, NavigationPagerAdapter.PAGE_ENROUTE));
                pages.add(new NavigationPage<>(stop, NavigationPagerAdapter.PAGE_STOP));
            }
            pages.add(new NavigationPage<>(tour, NavigationPagerAdapter.PAGE_CONCLUSION));
        }

        final int startPage = getResumePage();
        NavigationPagerAdapter adapter = new NavigationPagerAdapter(getContext(), this, this);
        // When resuming past the first page, the adapter is told not to show the path to the first
        // stop.
        adapter.setSkipShowingPathForFirstStop(startPage > 0);
        adapter.setPages(pages);

        pager = (DisableableViewPager) findViewById(R.id.tourPager);
        // Swiping is disabled; pages change only through setCurrentItem.
        pager.setScrollEnabled(false);
        pager.setAdapter(adapter);
        // This jump happens before the listener is added, so it does not call selectPage. The call
        // posted below does that after layout, when page views exist to be found by tag.
        pager.setCurrentItem(startPage, false);
        pager.addOnPageChangeListener(pageChangeListener);
        post(() -> selectPage(startPage));

        // Start metrics are sent only for a fresh start on page 0.
        if (startPage == 0) {
            tourMetrics.enqueueTourStarted();
            tourMetrics.trackTourStarted(guideId, productIdentifier, tour, tourPreferences.getSavedLocation());
        }

        activity.bindService(new Intent(activity, AudioPlayerService.class), audioConnection, Context.BIND_AUTO_CREATE);
    }

    /** The page to go on from: walking to the stop after the last one left, or at it once arrived there. */
    private int getResumePage() {
        // For example, stored stop position 2 gives nextStop 3 and page 6, the enroute page of
        // stop index 3, plus 1 makes 7 when not en route. A stored -1 gives page 0 while en route.
        // The clamp yields 0 when there are no pages.
        int nextStop = (int) tourPreferences.getCurrentStopPosition(productIdentifier, tourId) + 1;
        int page = 2 * nextStop;
        if (!tourPreferences.isEnrouteToStop(productIdentifier, tourId)) {
            page += 1;
        }
        return Math.max(0, Math.min(page, pages.size() - 1));
    }

    private View getPageView(int position) {
        // Looks up the page view tagged with its position; returns null before the pager is set up
        // or when no such view is found.
        return pager == null ? null : pager.findViewWithTag(position);
    }

    private void selectPage(int position) {
        // Ignores reselecting the current page and positions past the end, for example when there
        // are no pages.
        if (position == currentPage || position >= pages.size()) {
            return;
        }
        View previous = getPageView(currentPage);
        if (previous instanceof NavigationPageView) {
            if (skipping) {
                ((NavigationPageView) previous).onSkipToStop();
            } else {
                ((NavigationPageView) previous).onNextPage();
            }
        }
        // Reset after the previous page is notified, so one skip affects only one transition.
        skipping = false;
        currentPage = position;

        View view = getPageView(position);
        setAudioService(view);
        if (view instanceof NavigationPageView) {
            ((NavigationPageView) view).onPageSelected();
        }
        // Ending metrics are sent each time the conclusion page is selected.
        if (pages.get(position).type == NavigationPagerAdapter.PAGE_CONCLUSION) {
            tourMetrics.trackTourEnded(guideId, productIdentifier, tour, tourPreferences.getSavedLocation());
        }
    }

    private void setAudioService(View view) {
        // Only stop and enroute pages take the audio service, which may still be null before it is
        // bound.
        if (view instanceof TourStopView) {
            ((TourStopView) view).setAudioService(audioService);
        } else if (view instanceof TourEnrouteView) {
            ((TourEnrouteView) view).setAudioService(audioService);
        }
    }

    /** Goes on walking to the stop picked on the full-screen map (stored as the current stop position). */
    private void skipToCurrentStop() {
        // A stored position p maps to enroute page 2(p+1); for example, p=1 gives page 4.
        int page = 2 * ((int) tourPreferences.getCurrentStopPosition(productIdentifier, tourId) + 1);
        // Excludes the conclusion page and the page already shown; an even page below the last one
        // is always an enroute page, so its data is a GuideTourStop.
        if (page >= 0 && page < pages.size() - 1 && page != currentPage) {
            GuideTourStop stop = (GuideTourStop) pages.get(page).data;
            tourMetrics.trackTourSkipToDestinationFollowed(tourId, stop.getId());
            skipping = true;
            pager.setCurrentItem(page, false);
        }
    }

    @Override
    public void onNextClicked() {
        // On the last page, the conclusion, next finishes the activity.
        int next = pager.getCurrentItem() + 1;
        if (next >= pages.size()) {
            activity.finish();
        } else {
            pager.setCurrentItem(next, true);
        }
    }

    @Override
    public void onArrived() {
        // Arrival only advances from an enroute page to its stop page; it is ignored on stop and
        // conclusion pages.
        if (currentPage >= 0 && pages.get(currentPage).type == NavigationPagerAdapter.PAGE_ENROUTE) {
            onNextClicked();
        }
    }
}
