/*
 * Shows one tour stop as a navigation page: its image, name, description, audio player, photo
 * count, progress indicator and a next/finish button. The constructor reads the guide from the
 * hosting activity's intent, onFinishInflate binds the child views, and refresh fills them for a
 * given stop, so refresh must come after inflation. onPageSelected starts position detection and
 * audio autoplay, while onNextPage and onSkipToStop stop both. onNextPage also saves the stop's
 * rank as tour progress, or resets the tour after the last stop. The position detector and the
 * activity pause/resume callbacks share the detector registration and the audio player's stream
 * type.
 */
package com.sydato.android.app.activity.tour;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.audio.AudioUtil;
import com.sydato.android.app.activity.tour.audio.DevicePositionDetector;
import com.sydato.android.app.activity.tour.gallery.TourGalleryActivity;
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
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopImage;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.DisplayUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.List;

public class TourStopView extends FrameLayout implements NavigationPageView {

    /**
     * Hosting activity, cast from the view's context; null only in the layout editor, where the
     * constructor returns early.
     */
    private final ObservableActivity activity;

    /**
     * Empty when the intent has no guide; most setters and page callbacks then return early
     * because they check it with TextUtils.isEmpty.
     */
    private String productIdentifier;

    private long guideId = 0;
    /**
     * Read from the "trackId" intent extra and used in setAudioPlayer to pick the track-specific
     * audio for the stop.
     */
    private long trackId = 0;
    private NestedScrollView scrollView;
    private View nextButton;
    private TextView nextButtonLabel;
    private ImageView nextButtonIcon;
    private TextView numPhotos;
    private GuideTourStop tourStop;
    private ImageView stopImageView;
    private TextView stopName;
    private TourDescriptionView descriptionView;
    private TourAudioPlayerView audioPlayerView;
    private TourPreferences tourPreferences;
    private TourProgressIndicatorView progressIndicator;
    private TourProgressPopupView progressPopup;
    private TourPersistence tourPersistence;
    private NavigationPageClickListener pageClickListener;
    /**
     * Captured by the progress popup when it is first created, and recomputed on every refresh.
     */
    private Boolean isRemote = false;
    /**
     * Decides in onNextPage whether tour progress is saved or reset.
     */
    private Boolean isLastStop = false;
    private TourSkipDestinationFabView skipDestinationFabView;
    private TourMetrics tourMetrics;
    private TourListenTutorialDialogFragment listenTutorialDialog;
    private DevicePositionDetector devicePositionDetector;
    private AppBarLayout appBar;

    /**
     * Ties detector registration to the activity lifecycle: it stops on pause and, on resume,
     * restarts only when the stop has audio, matching onPageSelected.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onPause() {
            devicePositionDetector.unregisterListener();
            super.onPause();
        }

        @Override
        public void onResume() {
            if (audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }
            super.onResume();
        }
    };

    /**
     * Switches playback between the voice-call stream and the music stream based on the detector's
     * reports; while a headset is on, the stream is left unchanged.
     */
    private DevicePositionDetector.Listener devicePositionListener = new DevicePositionDetector.Listener() {
        @Override
        public void onPositionUpdate(boolean isOff, boolean wasOff) {
            if (audioPlayerView.isHeadsetOn()) {
                return;
            }

            // Both the current and the previous report must say off, so a single off reading is
            // not enough to switch streams.
            boolean isInPocketOrBag = isOff && wasOff;

            if (isInPocketOrBag) {
                // The listen tutorial is closed when playback moves to the voice-call stream.
                dismissListenTutorialDialog();
                audioPlayerView.setStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                audioPlayerView.setStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    };

    /**
     * Lazily builds the progress popup from the current fields and refreshes it once with the
     * current stop; later refresh calls keep it up to date, and a click while it is already
     * showing does nothing.
     */
    private View.OnClickListener progressButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //Create if null
            if (progressPopup == null) {
                progressPopup = new TourProgressPopupView(progressIndicator, activity, productIdentifier, guideId, isRemote);
                progressPopup.refresh(tourStop);
            }

            if (!progressPopup.isShowing()) {
                progressPopup.show();
            }
        }
    };

    private OnClickListener stopImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (tourStop == null) {
                return;
            }
            long tourStopId = tourStop.getId();
            // Opens the gallery only when the stop has at least one image; on a stop without
            // images the tap is ignored.
            if (tourPersistence.getTourStopImages(tourStopId).size() > 0) {
                TourGalleryActivity.start(activity, guideId, tourStopId);
            }
        }
    };

    public TourStopView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout editor has no ObservableActivity, so setup is skipped and the other fields
        // stay null.
        if (isInEditMode()) {
            activity = null;
            return;
        }

        activity = (ObservableActivity) context;

        // Must run before the persistence lookup below, because it sets guideId, which selects the
        // tour persistence.
        extractIntentExtras();

        this.activity.activityObservable.register(activityObserver);

        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);

        tourMetrics = new TourMetrics();
        devicePositionDetector = new DevicePositionDetector(getContext());
        devicePositionDetector.setDevicePositionListener(devicePositionListener);
        setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in the constructor so the activity stops calling back into a
        // detached view.
        activity.activityObservable.unregister(activityObserver);
        devicePositionDetector.unregisterListener();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        appBar = findViewById(R.id.appBar);
        // Depends on appBar having just been found.
        setAppBarBehavior();
        nextButtonLabel = (TextView) findViewById(R.id.nextButtonLabel);
        // The button itself carries the label as its content description, so the label is hidden
        // from accessibility and is not read twice.
        nextButtonLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        nextButtonIcon = (ImageView) findViewById(R.id.nextButtonIcon);

        Drawable drawable = DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd);
        nextButtonIcon.setImageDrawable(drawable);

        stopImageView = (ImageView) findViewById(R.id.stopImage);
        stopImageView.setOnClickListener(stopImageClickListener);

        stopName = (TextView) findViewById(R.id.name);
        descriptionView = (TourDescriptionView) findViewById(R.id.description);
        // guideId is already set here because the constructor runs before inflation finishes.
        descriptionView.setGuide(guideId);
        audioPlayerView = (TourAudioPlayerView) findViewById(R.id.audioPlayer);
        progressIndicator = (TourProgressIndicatorView) findViewById(R.id.progressIndicator);
        progressIndicator.setOnClickListener(progressButtonClickListener);
        progressIndicator.themeForStop();
        skipDestinationFabView = (TourSkipDestinationFabView) findViewById(R.id.skipToDestination);
        skipDestinationFabView.themeForStop();
        numPhotos = (TextView) findViewById(R.id.numPhotos);

        nextButton = findViewById(R.id.nextScreenButton);

        nextButton.setContentDescription(nextButtonLabel.getText());

        nextButton.setOnClickListener(view -> {
            if (pageClickListener != null) {
                pageClickListener.onNextClicked();
            }
        });
    }

    @Override
    public void onNextPage() {
        if (!TextUtils.isEmpty(productIdentifier) && tourStop != null) {
            // A stop without a rank is saved as -1.
            float rank = tourStop.getRank() == null ? -1 : tourStop.getRank().floatValue();

            TourPreferences tourPreferences = Persistence.TOUR_PREFERENCES.get();

            // After the last stop, the tour's saved state is reset; otherwise the stop's rank is
            // stored as the current position.
            if (isLastStop) {
                tourPreferences.reset(productIdentifier, Collections.singletonList(tourStop.getTourId()));
            } else {
                tourPreferences.setCurrentStopPosition(productIdentifier, tourStop.getTourId(), rank);
            }
        }

        cleanUp();
    }

    @Override
    public void onPageSelected() {
        if (!TextUtils.isEmpty(productIdentifier) && tourStop != null) {
            // Clears the en-route flag for this tour before audio and progress are started.
            tourPreferences.setEnrouteToStop(productIdentifier, tourStop.getTourId(), false);
            if (audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }
            autoPlayAudio();
            progressIndicator.refresh(tourStop);
        }
    }

    @Override
    public void onSkipToStop() {
        cleanUp();
    }

    /**
     * Shared by onNextPage and onSkipToStop: it stops position detection and releases the audio
     * player.
     */
    private void cleanUp() {
        devicePositionDetector.unregisterListener();
        audioPlayerView.cleanup();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void refresh(GuideTourStop tourStop) {
        this.tourStop = tourStop;
        setStopImage();
        setName();
        setDescription();
        setAudioPlayer();
        setNumPhotos();
        setScrollable();

        if (progressPopup != null) {
            progressPopup.refresh(this.tourStop);
        }

        // Recomputed for each stop because the tour type is looked up by tour id.
        isRemote = tourPreferences.isTourType(productIdentifier, tourStop.getTourId(), TourType.REMOTE.name());
        skipDestinationFabView.setTour(productIdentifier, guideId, tourStop.getTourId());
    }

    /**
     * Reads the guide and track from the activity intent. A missing intent, missing extras or a
     * RuntimeException while parsing leaves the fields at their defaults, so guideId stays 0.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle args = activity.getIntent().getExtras();
        if (args == null) {
            return;
        }

        try {
            GuideParams guideParams = new GuideParams(args);

            Guide guide = guideParams.getGuide();
            // A missing guide gives an empty product identifier and guide id 0.
            this.productIdentifier = guide != null ? guideParams.getGuide().getProductIdentifier() : "";
            this.guideId = guide != null ? guide.getGuideId() : 0;
            this.trackId = args.getLong("trackId");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the flag and, once the button views exist, shows one of two states. The last stop
     * gets a checkmark with 4 dp right padding and the finish label; any other stop gets the map
     * pointer with no padding and the next-destination label.
     */
    public void setAsLastStop(boolean isLastStop) {
        this.isLastStop = isLastStop;
        if (!isLastStop || nextButtonLabel == null || nextButtonIcon == null) {
            if (nextButtonLabel != null && nextButtonIcon != null) {
                nextButtonIcon.setPadding(0, 0, 0, 0);
                Drawable drawable = DrawableUtil.tint(getContext(), R.drawable.ic_map_pointer, R.color.button_primary_bgd);
                nextButtonIcon.setImageDrawable(drawable);
                nextButtonLabel.setText(R.string.NEXT_DESTINATION);
            }
        } else {
            int paddingRight = DisplayUtil.dpToPx(getContext(), 4);
            nextButtonIcon.setPadding(0, 0, paddingRight, 0);
            Drawable drawable = DrawableUtil.tint(getContext(), R.drawable.ic_checkmark, R.color.button_primary_bgd);
            nextButtonIcon.setImageDrawable(drawable);
            nextButtonLabel.setText(R.string.FINISH_TOUR);
        }

        // Keeps the spoken description in step with the visible label.
        nextButton.setContentDescription(nextButtonLabel.getText());
    }

    /**
     * Returns the reference of the stop's first image, or an empty string when it has none.
     */
    private String getStopImage(long tourStopId) {
        List<GuideTourStopImage> images = tourPersistence.getTourStopImages(tourStopId);
        return !images.isEmpty() ? images.get(0).getImage() : "";
    }

    private void setStopImage() {
        if (stopImageView == null || tourStop == null || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        String imageUrl = getStopImage(tourStop.getId());

        if (!TextUtils.isEmpty(imageUrl)) {
            GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());
            // The image reference is resolved to a file uri inside the guide bundle, and the
            // placeholder shows while Picasso loads it. With no image, nothing is loaded.
            RequestCreator creator = Picasso.with(getContext()).load(guideBundle.getFileUri(imageUrl));
            creator.placeholder(R.drawable.cover_placeholder);
            creator.into(stopImageView);
        }
    }

    private void setName() {
        String name = tourStop != null ? tourStop.getName() : "";
        stopName.setText(name);
    }

    private void setDescription() {
        String description = tourStop != null ? tourStop.getDescription() : "";
        descriptionView.setDescription(description);
    }

    public void setAudioService(AudioPlayerService audioService) {
        if (audioPlayerView != null) {
            audioPlayerView.setAudioService(audioService);
        }
    }

    private void setAudioPlayer() {
        if (audioPlayerView == null || tourStop == null || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());

        GuideTour tour = tourPersistence.getGuideTour(tourStop.getTourId());
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);

        // A tour not found in persistence is passed to the tracker event as id 0.
        long tourId = tour != null ? tour.getId() : 0;

        TourMediaFileManager mediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);
        // Media is chosen by the intent's track id together with the stop id.
        GuideTourMedia tourMedia = tourPersistence.getTourMediaByTrack(trackId, tourStop.getId(), false);
        Uri audioUri = mediaFileManager.getMediaFileUri(getContext(), tourMedia);
        audioPlayerView.setAudioUri(audioUri);

        String imageReference = getStopImage(tourStop.getId());
        Uri imageUri = guideBundle.getFileUri(imageReference);
        // The metadata combines the stop, the downloaded guide and the uri of the stop's first
        // image.
        MediaMetadataCompat metadata = AudioUtil.createMediaMetadata(tourPersistence, tourStop, guide, imageUri);
        audioPlayerView.setAudioMetadata(metadata);

        // The tracker event is built here and handed to the player together with the audio and
        // metadata.
        TrackerEvent audioPlayedTrackerEvent = tourMetrics.createAudioPlayedTrackerEvent(guideId, tourId, tourMedia);
        audioPlayerView.setTrackerEvent(audioPlayedTrackerEvent);

    }

    private boolean isOverallFirstStop() {
        if (tourStop != null) {
            // Rank 0 marks the first stop; a missing rank counts as -1 and so never matches.
            int orderIndex = tourStop.getRank() != null ? tourStop.getRank() : -1;
            return orderIndex == 0;
        }
        return false;
    }

    private void setNumPhotos() {
        long count = tourPersistence.getTourStopImagesCount(tourStop.getId());
        // Shown only for more than one image: a stop with 1 image hides the count, while a stop
        // with 3 shows it.
        boolean hasPictures = count > 1;
        numPhotos.setVisibility(hasPictures ? View.VISIBLE : View.GONE);
        numPhotos.setText(getResources().getString(R.string.NUM_PHOTOS, count));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setScrollable() {
        // Returning true consumes every touch before the scroll view handles it, so scrolling is
        // disabled while the description is null or empty.
        scrollView.setOnTouchListener((view, event) -> tourStop.getDescription() != null ? tourStop.getDescription().isEmpty() : true);
    }

    private void autoPlayAudio() {
        // The autoplay decision is recorded in the metrics before anything plays.
        boolean shouldAutoPlayAudio = audioPlayerView.shouldAutoplay();
        tourMetrics.setAutoPlayAudio(shouldAutoPlayAudio);
        if (shouldAutoPlayAudio) {
            audioPlayerView.play();
        } else {
            // When audio does not start by itself, the tutorial appears only on the stop with rank
            // 0.
            if (isOverallFirstStop()) {
                showListenTutorialDialog();
            }
        }
    }

    private void showListenTutorialDialog() {
        // Created once and reused, so dismissListenTutorialDialog can reach the same dialog later.
        if (listenTutorialDialog == null) {
            listenTutorialDialog = TourListenTutorialDialogFragment.newInstance();
        }

        listenTutorialDialog.show(activity);

    }

    private void setAppBarBehavior() {
        // Collapses the app bar in landscape and expands it in portrait, both without animation.
        boolean isLandscape = DisplayUtil.getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            appBar.setExpanded(false, false);
        } else {
            appBar.setExpanded(true, false);
        }
    }

    private void dismissListenTutorialDialog() {
        if (listenTutorialDialog != null) {
            listenTutorialDialog.dismiss();
        }
    }

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }
}
