/*
 * Shows the walking leg toward a tour stop: a map with directions, the stop name, an instruction
 * label, an audio player and a button for declaring arrival. The hosting pager feeds it a stop
 * through refresh, marks the first stop through setAsFirstStop, attaches audio through
 * setAudioService, and signals page changes through onPageSelected, onNextPage and onSkipToStop. A
 * registered activity observer forwards lifecycle events to the map and to the proximity detector.
 * Arrival comes either from a geofence enter event, which marks the stop reached and notifies the
 * geofence listener, or from the button (or, on remote tours, a timed fill bar), which records
 * metrics and asks the page listener to advance. Geofencing and my-location are set up only when
 * the tour does not disable GPS.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.sydato.analytics.TrackerEvent;
import com.sydato.android.R;
import com.sydato.android.app.activity.tour.audio.AudioPlayerService;
import com.sydato.android.app.activity.tour.audio.AudioUtil;
import com.sydato.android.app.activity.tour.audio.DevicePositionDetector;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.android.util.PermissionsUtil;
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
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.WaitingProgressBar;
import com.sydato.ui.util.AppThemeUtil;

import java.util.List;

/**
 * View that is shown when the user is walking to his next stop in the tour.
 * It contains a mapview with directions from the user's current location to
 * his next stop, as well as a "I've reached this stop" button that the user
 * should press to indicate that he has arrived at the stop.
 * */
public class TourEnrouteView extends FrameLayout
        implements NavigationPageView, AnimationCompleteListener {

    private final static float GEOFENCE_RADIUS = 30.48f; //100 feet

    private CircularMaskView circularMask;
    private TextView instructionLabel;
    private ComponentButton reachedStopButton;
    private TourProgressIndicatorView walkingManProgressIndicator;
    private TourEnrouteMapView mapView;
    private TourProgressPopupView progressPopup;
    private TourAudioPlayerView audioPlayerView;
    private WaitingProgressBar waitingProgressBar;
    private DevicePositionDetector devicePositionDetector;
    private GuideTourStop tourStop;
    /**
     * All three ids come from the launching intent's extras; they stay 0 when the extras are
     * absent, when no guide is present (guideId), or when a key is missing (getLong defaults to
     * 0).
     */
    private long guideId = 0l;
    private long trackId = 0l;
    private long tourId = 0l;
    //set once the stop has been reached; arrival is reported again when the activity resumes.
    private boolean arrivedAtStop = false;
    /**
     * Decides where audio autoplay happens: in onPageSelected for later stops, in setAudioService
     * for the first stop.
     */
    private boolean firstStop = false;
    private GeofenceEventListener geofenceEventListener;
    private GoogleGeofenceManager geofenceHelper;
    private TourStopGeofenceReceiver geofenceReceiver;
    private StopImagePopupView imagePopup;
    private NavigationPageClickListener pageClickListener;
    private TourMetrics metrics;
    private TourSkipDestinationFabView skipDestinationFabView;

    private final ObservableActivity activity;
    private TourPreferences tourPreferences;
    private TourPersistence tourPersistence;
    private String productIdentifier;
    private TextView stopName;
    private GuideTour tour;

    /**
     * Remote tours hide the progress indicator and skip button, relabel the arrival button as
     * Continue, and advance automatically after the map zoom animation.
     */
    private boolean isRemote;
    /**
     * Passed to the waiting bar as its fill duration, while POST_FILL_ANIMATION_DELAY below is the
     * postDelayed delay in milliseconds before the fill starts.
     */
    private int CONTINUE_BUTTON_FILL_DURATION = 2500;
    private int POST_FILL_ANIMATION_DELAY = 500;
    /**
     * When the fill completes, the stop is treated exactly as if the arrival button had been
     * pressed.
     */
    private WaitingProgressBar.Listener onButtonFillComplete = () -> moveToNextStop();

    public TourEnrouteView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The context must be an ObservableActivity; any other context makes this cast throw
        // ClassCastException.
        this.activity = (ObservableActivity)context;

        // Must run before the persistence lookups below, because guideId selects the persistence
        // and tourId selects the tour.
        extractIntentExtras();

        this.activity.activityObservable.register(activityObserver);

        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tour = tourPersistence.getGuideTour(tourId);

        // The geofence helper and receiver exist only in this case; each later use checks
        // usingGps() or null first.
        if(usingGps()) {
            geofenceHelper = new GoogleGeofenceManager(getContext());
            geofenceReceiver = new TourStopGeofenceReceiver();
        }

        metrics = new TourMetrics();

        devicePositionDetector = new DevicePositionDetector(getContext());
        devicePositionDetector.setDevicePositionListener(devicePositionListener);

        // The remote flag is read from stored tour preferences keyed by product identifier and
        // tour id.
        isRemote = Persistence.TOUR_PREFERENCES.get().isTourType(productIdentifier, tourId, TourType.REMOTE.name());
    }

    /**
     * Relays activity lifecycle callbacks to the map view, which needs them to manage its own
     * state, and to the proximity detector; mapView is assigned in onFinishInflate, so these
     * callbacks assume inflation has finished.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        @Override
        public void onDestroy() {
            super.onDestroy();
            mapView.onDestroy();
        }

        @Override
        public void onLowMemory() {
            super.onLowMemory();
            mapView.onLowMemory();
        }

        @Override
        public void onPause() {
            super.onPause();
            devicePositionDetector.unregisterListener();
            mapView.onPause();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            mapView.onCreate(savedInstanceState);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            // The geofence is re-registered only after the location permission request is granted,
            // since monitoring cannot start without it.
            if (PermissionsUtil.requestedPermissionGranted(grantResults)) {
                switch (requestCode) {
                    case 20: // location permission request
                        if (geofenceHelper != null) {
                            geofenceHelper.registerGeofence();
                        }
                        break;
                }
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            mapView.onResume();
            // The proximity detector only switches the audio stream, so it is registered only when
            // the stop has audio.
            if(audioPlayerView.isAudioAvailable()) {
                devicePositionDetector.registerListener();
            }

            // The no-argument overload reads the current location from the geofence helper, so on
            // a tour with GPS disabled nothing is re-reported.
            if(arrivedAtStop) {
                arriveAtStop();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            mapView.onSaveInstanceState(outState);
        }
    };

    @Override
    public void setNavigationPageClickListener(NavigationPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    /**
     * Reads product identifier and ids from the intent; a RuntimeException while parsing is
     * printed and swallowed, leaving any fields not yet assigned at their defaults.
     */
    private void extractIntentExtras() {
        if (activity.getIntent() == null) {
            return;
        }

        Bundle extras = activity.getIntent().getExtras();

        if (extras == null) {
            return;
        }

        try {
            GuideParams params = new GuideParams(extras);
            Guide guide = params.getGuide();
            // An empty product identifier makes setEnroute, setAudioPlayer and setPopupImage skip
            // their work.
            productIdentifier = guide == null ? "" : params.getGuide().getProductIdentifier();
            guideId = guide == null ? 0 : guide.getGuideId();
            trackId = extras.getLong("trackId");
            tourId = extras.getLong("id");

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The map's initial state comes from a bundle stored under the intent extra
     * "savedInstanceState"; the result is null when the intent or the extra is absent.
     */
    private Bundle getSavedInstanceState() {
        Intent intent = activity.getIntent();
        return intent != null ? intent.getBundleExtra("savedInstanceState") : null;
    }

    @Override
    public void mapZoomAnimationComplete() {
        // Remote flow: once the map finishes zooming, wait POST_FILL_ANIMATION_DELAY ms (500),
        // then fill the waiting bar over CONTINUE_BUTTON_FILL_DURATION (2500), after which
        // onButtonFillComplete calls moveToNextStop.
        if(isRemote) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitingProgressBar.startWaiting(CONTINUE_BUTTON_FILL_DURATION, onButtonFillComplete);
                }
            }, POST_FILL_ANIMATION_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mapView.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching releases the sensor listener, the geofence receiver, location services and the
        // activity observer so the detached view keeps no registrations; cancelling the bar stops
        // a pending auto-advance from firing afterwards.
        devicePositionDetector.unregisterListener();

        if(usingGps()) {
            GeofenceReceiver.unregisterGeofenceReceiver(activity, geofenceReceiver);
            disconnectLocationServices();
        }

        circularMask.cleanup();
        mapView.cleanup();

        this.activity.activityObservable.unregister(activityObserver);
        waitingProgressBar.cancel();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // All child views are looked up here, so any method that touches them must run after
        // inflation.
        circularMask = (CircularMaskView) findViewById(R.id.circularMask);
        instructionLabel = (TextView) findViewById(R.id.instructionLabel);
        instructionLabel.setOnTouchListener(labelTouchListener);
        instructionLabel.setTextColor(AppThemeUtil.getColor(getContext(), R.color.navbar_text_main));

        stopName = (TextView) findViewById(com.sydato.apps.kafka.android.R.id.stopName);
        stopName.setOnTouchListener(labelTouchListener);
        stopName.setTextColor(AppThemeUtil.getColor(getContext(), R.color.navbar_text_main));

        mapView = (TourEnrouteMapView) findViewById(R.id.mapView);
        mapView.setTourId(tourId);

        mapView.onCreate(getSavedInstanceState());
        mapView.setMapZoomAnimationCompleteListener(this);
        walkingManProgressIndicator = (TourProgressIndicatorView) findViewById(R.id.progressIndicator);
        walkingManProgressIndicator.setOnClickListener(progressButtonClickListener);

        walkingManProgressIndicator.themeForEnroute();

        skipDestinationFabView = (TourSkipDestinationFabView) findViewById(com.sydato.apps.kafka.android.R.id.skipToDestination);
        skipDestinationFabView.themeForEnroute();
        skipDestinationFabView.setTour(productIdentifier, guideId, tourId);

        audioPlayerView = (TourAudioPlayerView) findViewById(R.id.audioPlayer);
        audioPlayerView.setIconTintColor(R.color.navbar_text_main);
        reachedStopButton = (ComponentButton) findViewById(R.id.reachedStop);
        reachedStopButton.setOnClickListener(reachedStopClickListener);
        waitingProgressBar = (WaitingProgressBar) findViewById(R.id.waitingProgress);

        setBackgroundColor(AppThemeUtil.getColor(getContext(), R.color.navbar_bgd));
        // The audio player starts hidden, and setAudioPlayer keeps it GONE when it loads a stop.
        audioPlayerView.setVisibility(GONE);

        // Remote and on-site tours differ only in which navigation controls are visible and in the
        // arrival button's label.
        if(isRemote) {
            walkingManProgressIndicator.setVisibility(INVISIBLE);
            skipDestinationFabView.setVisibility(INVISIBLE);
            reachedStopButton.setText(R.string.CONTINUE);
        } else {
            walkingManProgressIndicator.setVisibility(VISIBLE);
            skipDestinationFabView.setVisibility(VISIBLE);
            reachedStopButton.setText(R.string.IVE_REACHED_THIS_STOP);
        }

        // The label is set once the view exists; setAsFirstStop sets it again when the first-stop
        // flag changes.
        setInstructionLabel();
    }

    // This is called when we swipe to the next stop from the current stop.
    @Override
    public void onNextPage() {
        cleanUp();
    }

    @Override
    public void onPageSelected() {
        // Marks the user as enroute, refreshes the map, indicator and any open progress popup with
        // the current stop, then starts geofence monitoring and proximity sensing; refresh must
        // already have supplied tourStop.
        setEnroute(tourStop);

        if (usingGps()) {
            mapView.enableMyLocation();
        }
        mapView.refresh(tourStop);
        walkingManProgressIndicator.refresh(tourStop);

        if (progressPopup != null) {
            progressPopup.refresh(tourStop);
        }

        if (usingGps()) {
            GeofenceReceiver.registerGeofenceReceiver(activity, geofenceReceiver);
            geofenceHelper.connect();
        }

        if(audioPlayerView.isAudioAvailable()) {
            devicePositionDetector.registerListener();
        }

        // The first stop's autoplay happens in setAudioService instead, once the audio service is
        // attached.
        if(!this.firstStop) {
            autoPlayAudio();
        }
    }

    // This is called when we skip to a later stop from the current stop.
    @Override
    public void onSkipToStop() {
        cleanUp();
    }

    /**
     * Loads a stop into every part of the page; with a null stop the name is cleared and map,
     * geofence and audio setup are skipped.
     */
    public void refresh(GuideTourStop tourStop) {
        this.tourStop = tourStop;
        setStopName(this.tourStop);
        setMapView(this.tourStop);
        setGeofence(this.tourStop);
        setAudioPlayer(this.tourStop);
    }

    public void setAsFirstStop(boolean isFirstStop, boolean showMapOverlays) {
        this.firstStop = isFirstStop;
        setInstructionLabel();

        if (mapView != null && tourStop != null) {
            // The map's first-stop state changes only for a stop of rank 0.0 or when map overlays
            // are requested.
            if (tourStop.getRank() == 0.0 || showMapOverlays) {
                mapView.setAsFirstStop(isFirstStop);
            }
        }

        walkingManProgressIndicator.refresh(tourStop);

        if (usingGps()) {
            GeofenceReceiver.registerGeofenceReceiver(activity, geofenceReceiver);
            geofenceHelper.connect();
        }

        // For the first stop, proximity sensing starts here rather than waiting for
        // onPageSelected.
        if(isFirstStop && audioPlayerView != null && audioPlayerView.isAudioAvailable()) {
            devicePositionDetector.registerListener();
        }

        //only ask for location permissions on the first page of a tour that isn't remote
        if (isFirstStop && !isRemote) {
            PermissionsUtil.showLocationRequest(activity, R.string.LOCATION_PERMISSION_MAP_MESSAGE, true);
        }
    }

    /**
     * For the first stop, autoplay waits for this call so that playback is attempted only after
     * the service has been handed to the player.
     */
    public void setAudioService(AudioPlayerService audioService) {
        if(audioPlayerView != null) {
            audioPlayerView.setAudioService(audioService);
        }

        if(firstStop) {
            autoPlayAudio();
        }
    }

    public void setGeofenceEventListener(GeofenceEventListener geofenceEventListener) {
        this.geofenceEventListener = geofenceEventListener;
    }

    public void setInstructionLabel() {
        if(isRemote) {
            instructionLabel.setText(R.string.TOUR_REMOTE_INSTRUCTION);
        } else {
            if (firstStop && instructionLabel != null) {
                //first stop has a slightly different instruction label.
                instructionLabel.setText(R.string.PLEASE_PROCEED_TO);
            } else if (instructionLabel != null) {
                instructionLabel.setText(R.string.FOLLOW_THE_PATH_TO);
            }
        }
    }

    /**
     * The geofence is unregistered before the helper disconnects.
     */
    private void disconnectLocationServices() {
        if (geofenceHelper != null && usingGps()) {
            geofenceHelper.unregisterGeofence();
            geofenceHelper.disconnect();
        }
    }

    /**
     * Records in tour preferences that the user is enroute on the stop's tour; skipped when there
     * is no product identifier or stop.
     */
    private void setEnroute(GuideTourStop stop) {
        if (!TextUtils.isEmpty(productIdentifier) && stop != null) {
            tourPreferences.setEnrouteToStop(productIdentifier, stop.getTourId(), true);
        }
    }

    /**
     * Called when arrival at the stop is detected.
     * Marks down that we've officially reached this stop.
     * @param arrivalLocation Location of the user on arrival. Could be null.
     */
    private void arriveAtStop(Location arrivalLocation) {
        // Set first so that onResume can report the arrival again.
        arrivedAtStop = true;

        tourPreferences.saveLocation(arrivalLocation);
        metrics.trackTourStopReached(guideId, productIdentifier, tourStop, arrivalLocation);
        // Location services are disconnected so no further geofence events arrive for this stop.
        disconnectLocationServices();

        if (geofenceEventListener != null) {
            geofenceEventListener.onArrived();
        }
    }

    private void arriveAtStop() {
        if (usingGps()) {
            arriveAtStop(geofenceHelper.getMyLocation());
        }
    }

    /**
     * The autoplay decision is recorded in metrics whether or not playback starts.
     */
    private void autoPlayAudio() {
        boolean autoplayAudio = audioPlayerView.shouldAutoplay();
        metrics.setAutoPlayAudio(autoplayAudio);
        if(autoplayAudio) {
            audioPlayerView.play();
        }
    }

    /**
     * Releases GPS, geofence, map, mask, sensor and audio resources when the user leaves this page
     * by swiping or skipping.
     */
    private void cleanUp() {
        if (usingGps()) {
            disconnectLocationServices();
            GeofenceReceiver.unregisterGeofenceReceiver(activity, geofenceReceiver);
        }
        mapView.cleanup();
        circularMask.cleanup();
        devicePositionDetector.unregisterListener();
        audioPlayerView.cleanup();
    }

    private void dismissImagePopup() {
        if (imagePopup != null) {
            imagePopup.dismiss();
        }
    }

    /**
     * Returns the path of the first stored image for the stop, or an empty string when it has
     * none.
     */
    private String getStopImage(long stopId) {
        List<GuideTourStopImage> stopImages = tourPersistence.getTourStopImages(stopId);
        return !stopImages.isEmpty() ? stopImages.get(0).getImage() : "";
    }

    /**
     * Queries persistence again rather than reusing getStopImage's result.
     */
    private boolean hasStopImage(long stopId) {
        List<GuideTourStopImage> stopImages = tourPersistence.getTourStopImages(stopId);

        return stopImages.size() > 0;
    }

    private void moveToNextStop() {
        // Disabled first so a second tap cannot record the stop and advance a second time.
        reachedStopButton.setEnabled(false);

        Location arrivalLocation = null;

        if (usingGps()) {
            arrivalLocation = geofenceHelper.getMyLocation();
            tourPreferences.saveLocation(arrivalLocation);
        }

        // Non-remote tours additionally record that the user declared arrival; the reached event
        // is recorded for both tour types.
        if(!isRemote) {
            metrics.trackTourStopDeclaration(guideId, productIdentifier, tourStop, arrivalLocation);
        }

        metrics.trackTourStopReached(guideId, productIdentifier, tourStop, arrivalLocation);

        if (progressPopup != null && progressPopup.isShowing()) {
            progressPopup.dismiss();
        }

        // Cancelling the bar stops a remote auto-advance from calling this method again after a
        // manual tap.
        waitingProgressBar.cancel();

        if (pageClickListener != null) {
            pageClickListener.onNextClicked();
        }
    }

    private void setAudioPlayer(GuideTourStop stop) {
        // Resolves the media for the current track and stop, builds player metadata using the
        // stop's first image, and attaches an audio tracker event; the local tourId is taken from
        // the stop, not from the field.
        if (audioPlayerView != null && stop != null && !TextUtils.isEmpty(productIdentifier)) {
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, getContext());
            TourPersistence tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
            Guide guide = GuideSet.get().getDownloadedWithId((int)guideId);
            TourMediaFileManager tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);

            long tourId = stop.getTourId();
            GuideTourMedia media = tourPersistence.getTourMediaByTrack(trackId, stop.getId(), true);
            Uri mediaPlayerUri = tourMediaFileManager.getMediaFileUri(getContext(), media);
            audioPlayerView.setAudioUri(mediaPlayerUri);

            MediaMetadataCompat metadata =
                    AudioUtil.createMediaMetadata(tourPersistence, stop, guide, bundle.getFileUri(getStopImage(stop.getId())));
            audioPlayerView.setAudioMetadata(metadata);

            TrackerEvent audioTrackingEvent = metrics.createAudioPlayedTrackerEvent(guideId, tourId, media);
            audioPlayerView.setTrackerEvent(audioTrackingEvent);
            audioPlayerView.setVisibility(GONE);
        }
    }

    private void setGeofence(GuideTourStop stop) {
        if (stop != null && usingGps()) {
            // The geofence id is the stop id as text and the region is a circle of GEOFENCE_RADIUS
            // around the stop's coordinates, so an enter event reports arrival at that stop.
            Geofence.Builder builder = new Geofence.Builder();
            builder.setRequestId(String.valueOf(stop.getId()));
            builder.setTransitionTypes(1); // enter transition
            builder.setCircularRegion(stop.getLatitude().floatValue()
                    , stop.getLongitude().floatValue()
                    , GEOFENCE_RADIUS);
            builder.setExpirationDuration(-1L); // never expires

            Geofence request = builder.build();
            geofenceHelper.setGeofence(request);
        }
    }

    private void setMapView(GuideTourStop currentStop) {
        if (currentStop != null) {
            mapView.setTourStop(currentStop);
        }
    }

    /**
     * Only works once the popup exists; showImagePopup calls it right after creating the popup, so
     * the image is set only at creation.
     */
    private void setPopupImage() {
        if (imagePopup == null || TextUtils.isEmpty(productIdentifier) || tourStop == null) {
            return;
        }

        String imagePath = getStopImage(tourStop.getId());

        if (!TextUtils.isEmpty(imagePath)) {
            GuideBundle guideBundle = GuideBundleFactory.get(productIdentifier, getContext());
            imagePopup.setImage(guideBundle.getFileUri(imagePath));
        }
    }

    private void setStopName(GuideTourStop stop) {
        String stopNameString = stop != null ? stop.getName() : "";
        stopName.setText(stopNameString);
    }

    /**
     * The popup is created lazily once, and shown only when the stop has an image; tourStop must
     * be non-null here.
     */
    private void showImagePopup() {
        if (imagePopup == null) {
            imagePopup = new StopImagePopupView(this);
            setPopupImage();
        }

        if (hasStopImage(tourStop.getId())) {
            imagePopup.show();
        }
    }

    private boolean usingGps() {
        // When the tour was not found, GPS is assumed to be in use.
        return tour != null ? !tour.getGpsDisabled() : true;
    }

    /**
     * The progress popup is created lazily and refreshed at creation; later stop changes refresh
     * it from onPageSelected.
     */
    private final View.OnClickListener progressButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (progressPopup == null) {
                progressPopup = new TourProgressPopupView(walkingManProgressIndicator, activity,
                        productIdentifier, guideId, isRemote);
                progressPopup.refresh(tourStop);
            }

            if (!progressPopup.isShowing()) {
                progressPopup.show();
            }
        }
    };

    private final View.OnClickListener reachedStopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            moveToNextStop();
        }
    };

    /**
     * Passes the event to the label's own handling first; pressing down shows the stop image popup
     * and lifting while it is shown dismisses it, so the image is visible only while the finger is
     * held.
     */
    private final OnTouchListener labelTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.onTouchEvent(event);

            if (imagePopup != null && imagePopup.isShowing() && event.getAction() == MotionEvent.ACTION_UP) {
                dismissImagePopup();
                return true;

            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showImagePopup();
                return true;
            }

            return false;
        }
    };

    /**
     * With a headset on the stream is left alone; otherwise a device that is both near and moving
     * plays through STREAM_VOICE_CALL, and any other combination uses STREAM_MUSIC.
     */
    private DevicePositionDetector.Listener devicePositionListener = new DevicePositionDetector.Listener() {
        @Override
        public void onPositionUpdate(boolean isNear, boolean isMoving) {
            if(audioPlayerView.isHeadsetOn()) {
                return;
            }

            boolean audioThroughEarPiece = isNear && isMoving;

            if(audioThroughEarPiece){
                audioPlayerView.setStreamType(AudioManager.STREAM_VOICE_CALL);
            } else {
                audioPlayerView.setStreamType(AudioManager.STREAM_MUSIC);
            }
        }
    };

    /**
     * Class that listens for tour stop geofences. When an event occurs,
     * we verify that it was an "enter" transition. If so, we allow the
     * listener to be notified that we have arrived at the stop.
     * */
    public class TourStopGeofenceReceiver extends GeofenceReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            GeofencingEvent event = GeofencingEvent.fromIntent(intent);

            // Do nothing if there was an error.
            if (event == null || event.hasError()) {
                return;
            }

            // Do nothing if it wasn't an enter transition.
            if (event.getGeofenceTransition() != 1) {
                return;
            }

            // The triggering location is saved and reported with the arrival metrics.
            Location arrivalLocation = event.getTriggeringLocation();
            arriveAtStop(arrivalLocation);
        }
    }
}
