/*
 * A RelativeLayout that shows one tour's overview (cover image, name, description, stop names, a
 * duration label and a route map) and starts or resumes that tour. The constructor reads the
 * guide, product identifier and tour id from the activity intent, then loads the preferences,
 * persistence and media tracks that most methods share. onFinishInflate binds the child views and
 * the toolbar. The action button either shows a resume popup for a started tour or a local/remote
 * choice sheet for a new one. A new tour with one media track starts navigation directly or after
 * a media download dialog, with a retry dialog on failure; several tracks open track selection
 * instead.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.Util1;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TourOverviewContainerView extends RelativeLayout {

    private final ObservableActivity activity;
    private DownloadMediaDialogFragment downloadMediaDialog;
    private RetryDownloadMediaDialogFragment retryDialog;
    private TourOverviewStopsView stopListView;
    private TourRemoteForkSheetDialog remoteFork;
    private TextView durationView;
    private TourDescriptionView descriptionView;
    private TextView nameView;
    private TextView beginTourLabel;
    private TourOverviewMapView mapView;
    private ImageView coverImageView;
    private GuideParams params;
    /**
     * Zero means no tour was given. getTour then falls back to the first stored tour and writes
     * that tour's id into this field.
     */
    private long tourId;
    private long guideId = 0;
    private TourMediaFileManager tourMediaFileManager;
    private View actionButton;
    private TourResumePopupView resumePopupView;
    /**
     * Media tracks of the current tour. Their count picks the path in beginNewTour, and the
     * single-track paths always use index 0.
     */
    private List<GuideTourMediaTrack> tracks;
    private String productIdentifier;
    private TourPreferences tourPreferences;
    private TourPersistence tourPersistence;
    private TourMetrics tourMetrics;

    /**
     * Redraws the map progress and the begin/resume label each time the activity resumes, so
     * progress made elsewhere shows on return.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onResume() {
            super.onResume();
            mapView.refresh();
            setActionButtonLabel();
        }
    };

    /**
     * Must be inflated with an ObservableActivity as its context, because the cast below throws
     * ClassCastException for any other context.
     */
    public TourOverviewContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = ((ObservableActivity) context);
        // The observer is registered here and unregistered in onDetachedFromWindow, so its
        // onResume runs only while this view is attached.
        activity.activityObservable.register(activityObserver);
        // This must run before the persistence lookups, because guideId and productIdentifier are
        // filled in from the intent extras.
        extractIntentExtras();
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        // Persistence can be null for this guide id. In that case tracks stays null and getTour
        // always returns null.
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourMetrics = new TourMetrics();
        tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);

        if (tourPersistence != null) {
            tracks = tourPersistence.getTourMediaTracks(tourId);
        }

        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));


    }

    private View.OnClickListener resumeTourListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resumeTour();
        }
    };

    /**
     * Clears the saved progress for this tour before offering the local/remote choice again, so
     * "begin" really starts from the start.
     */
    private View.OnClickListener beginTourListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            resetTour();
            showBeginNewTourFork();
        }
    };

    /**
     * Stores the chosen type in preferences before anything else, so the navigation or
     * track-selection screen started next can read it.
     */
    private void beginNewTour(TourType type) {
        setTourType(type);

        if (tracks.size() == 1) {
            // Both dialogs are recreated on each start and wired to the listeners below, which
            // also assume a single track at index 0.
            downloadMediaDialog = DownloadMediaDialogFragment.newInstance();
            downloadMediaDialog.setDialogProgressListener(dialogProgressListener);
            retryDialog = RetryDownloadMediaDialogFragment.newInstance();
            retryDialog.setActionClickListener(dialogActionClickListener);

            // The list is empty when no tour resolves or the tour manager reports no missing
            // files. Either case starts navigation at once.
            List<String> mediaToDownload =
                    getRequiredMedia(getTour(), tracks.get(0));

            if (mediaToDownload.isEmpty()) {
                TourNavigationActivity.start(
                        (Activity) getContext(),
                        guideId,
                        tourId,
                        tracks.get(0).getId(),
                        productIdentifier);
            } else {
                downloadMediaDialog.show(((Activity) getContext()), mediaToDownload);
            }
        } else {
            TourTrackSelectionActivity.start(getContext(), guideId, tourId);
        }
    }

    /**
     * Leaves the defaults (guideId 0, tourId 0, null params) when there is no intent or no extras.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }

            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
            try {
            params = new GuideParams(extras);
                Guide guide = params.getGuide();
                guideId = guide != null ? guide.getGuideId() : 0;
                // An empty identifier stands for "no guide". setCoverImage then loads only the
                // placeholder.
                productIdentifier = guide != null ? guide.getProductIdentifier() : "";
            String tourId = extras.getString("id", "");
            // The "id" extra is a string. For example, "42" becomes 42 and a missing or empty
            // value becomes 0. A non-numeric value throws inside this try, leaving tourId at 0
            // while the guide fields above are already set.
            this.tourId = !TextUtils.isEmpty(tourId) ? Long.valueOf(tourId) : 0;
            } catch (RuntimeException e) {
            e.printStackTrace();
            }
        }
    }

    /**
     * Forwards each download outcome to metrics. Only success goes on to open navigation.
     */
    private final DownloadMediaDialogFragment.DialogProgressListener
            dialogProgressListener = new DownloadMediaDialogFragment.DialogProgressListener() {
        @Override
        public void onCancelled(float progressPercent, long bytesRemaining) {
            // Cancel reports the progress so far and the bytes left. It is the only metrics call
            // here whose last argument is true.
            tourMetrics.trackAudioDownload(false,
                    progressPercent, bytesRemaining, true);
        }

        @Override
        public void onComplete(long downloadTimeMillis) {
            // Success reports full progress (1) with the elapsed time, then opens navigation for
            // the single track.
            tourMetrics.trackAudioDownload(true,
                    1, downloadTimeMillis, false);
            TourNavigationActivity.start(
                    ((Activity) getContext()),
                    guideId,
                    tourId,
                    tracks.get(0).getId(),
                    productIdentifier);
            // Posted to the root view's message queue, so the overview refresh runs after this
            // callback has returned.
            getRootView().post(new Runnable() {
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onError(float progressPercent, long downloadTimeMillis) {
            tourMetrics.trackAudioDownload(false,
                    progressPercent, downloadTimeMillis, false);
            retryDialog.show((Activity) getContext());
        }
    };

    /**
     * Retry dialog actions. Positive logs a new download request and reopens the download dialog
     * with a freshly computed list of required media.
     */
    private final RetryDownloadMediaDialogFragment.ActionClickListener
            dialogActionClickListener = new RetryDownloadMediaDialogFragment.ActionClickListener() {
        @Override
        public void onNegative() {
            retryDialog.dismiss();
        }

        @Override
        public void onPositive() {
            tourMetrics.enqueueAudioDownload(guideId, tourId, tracks.get(0).getId());

            downloadMediaDialog.show(((Activity) getContext()),
                    getRequiredMedia(getTour(), tracks.get(0)));
            retryDialog.dismiss();
        }
    };

    /**
     * With no tour this returns an empty list, which beginNewTour reads as "nothing to download".
     */
    private List<String> getRequiredMedia(GuideTour tour, GuideTourMediaTrack track) {
        if (tour != null) {
            return tourMediaFileManager.getRequiredMedia(
                    getContext(), tour.getId(), track.getId());
        }
        return Collections.emptyList();
    }

    /**
     * Looks the tour up by id when one is set. Otherwise it picks the first stored tour and saves
     * its id, so later navigation and preference calls use that tour. It returns null without
     * persistence or tours.
     */
    private GuideTour getTour() {
        if (tourPersistence != null) {
            if (tourId > 0) {
                return tourPersistence.getGuideTour(tourId);
            } else {
                List<GuideTour> tours = tourPersistence.getGuideTours();
                if (!tours.isEmpty()) {
                    tourId = tours.get(0).getId();
                }
                return tours.isEmpty() ? null : tours.get(0);
            }
        }
        return null;
    }

    /**
     * Map visibility is always updated. The text, list and image fields change only when a tour
     * resolves.
     */
    private void refresh() {
        setMapView();

        GuideTour tour = getTour();

        if (tour != null) {
            setCoverImage(tour);
            setName(tour);
            setDescription(tour);
            setStopList(tour);
            setDuration(tour);
            setActionButtonLabel();

            mapView.refresh();

        }

    }

    /**
     * With a product identifier, the cover file is resolved through the guide bundle and the
     * placeholder shows while it loads. Without one, the placeholder itself is loaded. fit and
     * centerCrop scale the image to fill the view's bounds.
     */
    private void setCoverImage(GuideTour tour) {
        if (!TextUtils.isEmpty(productIdentifier)) {
            GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());
            RequestCreator creator = Picasso.with(getContext()).load(guideBundle.getFileUri(tour.getCover()));
            creator.fit();
            creator.centerCrop();
            creator.placeholder(R.drawable.cover_placeholder);

            creator.into(coverImageView);
        } else {
            RequestCreator creator = Picasso.with(getContext()).load(R.drawable.cover_placeholder);
            creator.fit();
            creator.centerCrop();
            creator.placeholder(R.drawable.cover_placeholder);

            creator.into(coverImageView);
        }
    }

    private void setName(GuideTour tour) {
        nameView.setText(tour.getName());
    }

    private void setDescription(GuideTour tour) {
        String description = tour != null ? tour.getDescription() : "";
        descriptionView.setDescription(description);
    }

    /**
     * Stop names are passed on in the order persistence returns the stops.
     */
    private void setStopList(GuideTour tour) {
        if (tourPersistence != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
            List<String> stopNames = new ArrayList<>();
            for (GuideTourStop tourStop : tourStops) {
                stopNames.add(tourStop.getName());
            }
            stopListView.setStops(stopNames);
        }
    }

    /**
     * The label text comes entirely from TourOverviewLabelCalculator, built from this tour's
     * stops.
     */
    private void setDuration(GuideTour tour) {
        if (tourPersistence != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
            String stopsLabel = new TourOverviewLabelCalculator(
                    getContext(), tourPersistence, productIdentifier, tourStops).getLabel();
            durationView.setText(stopsLabel);
        }
    }

    /**
     * The map is hidden (GONE, taking no space) when Google Play services are unavailable.
     */
    private void setMapView() {
        boolean hasGooglePlayServices = Util1.isGooglePlayServicesAvailable(getContext());
        mapView.setVisibility(hasGooglePlayServices ? View.VISIBLE : View.GONE);
    }

    private void resetTour() {
        // Only this tour's saved progress is reset, passed as a one-element id list. The map and
        // label are then redrawn to show it as unstarted.
        tourPreferences.reset(productIdentifier, Arrays.asList(tourId));
        mapView.refresh();
        setActionButtonLabel();
    }

    private void resumeTour() {
        // The saved current media track is passed in the slot where the other navigation starts
        // pass a track id.
        long stopRank =
            tourPreferences.getCurrentMediaTrack(productIdentifier, tourId);
        TourNavigationActivity.start(this.activity, guideId, tourId, stopRank, productIdentifier);
    }

    private void setTourType(TourType type) {
        tourPreferences
                .setTourType(productIdentifier, tourId, type.name());
    }

    /**
     * stopPosition is the saved 0-based position, so the stop with rank position + 1 is fetched.
     * For example, position 2.0 finds rank 3 and the popup shows "4". With no such stop or no
     * rank, rank is -1 and the popup shows "1".
     */
    private void showStartOptions(float stopPosition) {
        GuideTourStop guideTourStop =
                tourPersistence.getTourStopByRank(tourId, stopPosition + 1f);

        int rank = guideTourStop != null && guideTourStop.getRank() != null ?
                guideTourStop.getRank() : -1;

        String nextStopRank = String.valueOf(rank >= 0 ? ++rank : 1);
        // The popup is created once, anchored to the action button, and rebound on every click
        // with the current tracks and both listeners.
        if (resumePopupView == null) {
            resumePopupView = new TourResumePopupView(
                    actionButton,
                    activity,
                    tourPreferences,
                    productIdentifier,
                    guideId
            );
        }
        resumePopupView.bind(nextStopRank, tracks, resumeTourListener,
                beginTourListener);

        if (!resumePopupView.isShowing()) {
            resumePopupView.show();

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before detach stops the activity's observable from calling into a view
        // that is no longer on screen.
        activity.activityObservable.unregister(activityObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // When the context is not a TourActivity, the cast failure is caught, parent stays null
        // and the toolbar is hidden below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TourActivity parent = null;
        try {
            parent = (TourActivity) getContext();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        if (toolbar != null && parent != null) {
            parent.setSupportActionBar(toolbar);

            // The back arrow is shown except in large-tablet landscape mode.
            if (!Util1.isLargeTabletLandscapeMode(getContext()) &&
                    parent.getSupportActionBar() != null) {
                parent.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                ActionBarUtil.setBackButtonIcon(
                        parent,
                        R.drawable.ic_arrowback_24,
                        R.color.navbar_icon_primary
                );
            }

            ActionBarUtil.setOverflowIcon(
                    toolbar,
                    R.drawable.ic_actionbar_overflow,
                    R.color.navbar_icon_primary
            );
        } else if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }

        // All of these ids must exist in the inflated layout. actionButton and the action icon are
        // dereferenced straight away.
        mapView = (TourOverviewMapView) findViewById(R.id.mapView);
        coverImageView = (ImageView) findViewById(R.id.coverImage);
        nameView = (TextView) findViewById(R.id.name);
        durationView = (TextView) findViewById(R.id.tourDuration);
        descriptionView = (TourDescriptionView) findViewById(R.id.description);
        stopListView = (TourOverviewStopsView) findViewById(R.id.stopList);
        actionButton = findViewById(R.id.actionButton);
        actionButton.setOnClickListener(actionClickListener);

        ImageView mActionIcon = (ImageView) findViewById(R.id.actionIcon);
        mActionIcon.setImageDrawable(
                DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd));

        beginTourLabel = (TextView) findViewById(R.id.beginTourLabel);

        // Runs after beginTourLabel is bound, which setActionButtonLabel requires.
        setActionButtonLabel();
        mapView.refresh();
        descriptionView.setGuide(guideId);
    }


    /**
     * Shows "resume" when preferences say this tour has started for the product, otherwise
     * "begin". With no tour the label is left as it is.
     */
    private void setActionButtonLabel() {
        if (getTour() != null) {
            beginTourLabel.setText(getTour().isTourStarted(productIdentifier)
                    ? R.string.RESUME_TOUR : R.string.BEGIN_TOUR);
        }
    }

    /**
     * A started tour gets the resume/begin-again popup at the saved stop position. An unstarted
     * tour goes straight to the local/remote choice, and nothing happens without a tour.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            float tourStopPosition =
                    tourPreferences.getCurrentStopPosition(productIdentifier, tourId);
            GuideTour tour = getTour();
            if (tour != null) {
                if (tour.isTourStarted(productIdentifier)) {
                    showStartOptions(tourStopPosition);
                } else {
                    showBeginNewTourFork();
                }
            }
        }
    };

    /**
     * The choice sheet is built once. Each option starts a tour of that type and then dismisses
     * the sheet.
     */
    private void showBeginNewTourFork() {

        if (remoteFork == null) {
            remoteFork = new TourRemoteForkSheetDialog(getContext());
            remoteFork.setIsLocalClickListener(v -> {
                beginNewTour(TourType.LOCAL);
                remoteFork.dismiss();
            });
            remoteFork.setIsRemoteClickListener(v -> {
                beginNewTour(TourType.REMOTE);
                remoteFork.dismiss();
            });
        }

        // The sheet is shown only if it is not already showing, so repeated taps do not stack it.
        if (remoteFork != null && !remoteFork.isShowing()) {
            remoteFork.show();
        }
    }

    /**
     * Switches the overview to another tour. It reloads the tracks, forwards the id to the map and
     * refreshes every field. It needs onFinishInflate to have bound mapView first.
     */
    public void setTourId(long tourId) {
        this.tourId = tourId;
        if (tourPersistence != null) {
            tracks = tourPersistence.getTourMediaTracks(tourId);
        }
        this.mapView.setTourId(tourId);
        refresh();
    }
}
