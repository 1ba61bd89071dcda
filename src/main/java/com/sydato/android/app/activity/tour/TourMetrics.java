/*
 * Builds and sends analytics events for a running tour: starts, ends, reached stops, audio
 * playback, audio downloads and menu taps. Some events use a two-step queue. An enqueue method
 * records a start time in static state and queues a partial event by name. A later track method
 * dequeues that event by name, adds durations, position, hour of day and other details, and sends
 * it with the guide owner id. The timestamps and the auto-play flag are static, so every instance
 * shares them. A track call made without a matching earlier enqueue finds no event and sends
 * nothing.
 */
package com.sydato.android.app.activity.tour;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.util.GlobalsUtil;

import com.google.maps.android.SphericalUtil;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class TourMetrics {

    /**
     * One-shot flag: set by setAutoPlayAudio and cleared by the next trackAudioPlayed.
     */
    private static boolean autoPlayAudio;
    /**
     * Set by enqueueAudioDownload and read by trackAudioDownload; it holds a single value, so a
     * newer download overwrites the start time of an older one.
     */
    private static long mediaDownloadStartTimestamp;
    /**
     * Set by enqueueTourStarted; every time_since_start value is measured from it.
     */
    private static long startTimestamp;

    /**
     * Great-circle distance in meters between the device position and the stop's coordinates.
     */
    private double getDistanceBetween(Location location, GuideTourStop stop) {
        LatLng currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
        LatLng stopLocation = new LatLng(stop.getLatitude(), stop.getLongitude());
        return SphericalUtil.computeDistanceBetween(currentPosition, stopLocation);
    }

    private long getDownloadDurationInSeconds() {
        long durationInMilliseconds = System.currentTimeMillis() - mediaDownloadStartTimestamp;
        // Truncates the result, e.g. 4999 ms elapsed reports 4 seconds.
        return TimeUnit.MILLISECONDS.toSeconds(durationInMilliseconds);
    }

    /**
     * Truncates the result, e.g. 150000 ms since the tour start reports 2 minutes.
     */
    private long getDurationInMinutes() {
        final long durationInMilliseconds = System.currentTimeMillis() - startTimestamp;
        return TimeUnit.MILLISECONDS.toMinutes(durationInMilliseconds);
    }

    private int getHourOfDay() {
        // Hour 0 to 23 in the device's default time zone.
        DateTime now = new DateTime();
        return now.getHourOfDay();
    }

    /**
     * Returns null when there are no tour preferences or no saved location.
     */
    private Location getLastSavedLocation() {
        TourPreferences tourPreferences = Persistence.TOUR_PREFERENCES.get();
        if (tourPreferences != null) {
            return tourPreferences.getSavedLocation();
        }
        return null;
    }

    /**
     * Picks a power of 1024 and formats the scaled value without a unit, e.g. 1536 gives log ratio
     * 1.06, so one group and "1.5", while 3145728 gives two groups and "3".
     */
    private String readableFileSize(long size) {
        // Zero and negative sizes return "0", which also keeps Math.log10 away from non-positive
        // input.
        if (size <= 0) return "0";
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups));
    }

    /**
     * Compares the tour's stored type for this product against the name of REMOTE; the result is
     * boxed into a Boolean.
     */
    private Boolean tourIsRemote(String productIdentifier, long tourId) {
        TourPreferences tourPreferences = Persistence.TOUR_PREFERENCES.get();
        return tourPreferences.isTourType(productIdentifier, tourId, TourType.REMOTE.name());
    }

    /**
     * Shared body of the stop-declaration and stop-reached events; they differ only in event name.
     */
    private void trackReachedStop(String event, long guideId, String productIdentifier, GuideTourStop stop, Location location) {
        TrackerEvent trackerEvent = new TrackerEventBuilder()
                .setEvent(event)
                .addProperty("guide_id", guideId)
                .build();

        // Tour and stop ids are added only when a stop is given.
        if (stop != null) {
            trackerEvent.addProperty("tour_id", stop.getTourId());
            trackerEvent.addProperty("tour_stop_id", stop.getId());
        }

        if (location != null) {
            trackerEvent.addProperty("position", location.getLatitude() + "," + location.getLongitude());
            trackerEvent.addProperty("position_accuracy", location.getAccuracy());

            // Distance needs both a location and a stop.
            if (stop != null) {
                trackerEvent.addProperty("distance_from_point", getDistanceBetween(location, stop));
            }
        }

        if (stop != null) {
            trackerEvent.addProperty("is_remote", tourIsRemote(productIdentifier, stop.getTourId()));
        }
        trackerEvent.addProperty("hour_of_day", getHourOfDay());
        trackerEvent.addProperty("time_since_start", getDurationInMinutes());

        AnalyticsTrackerUtil.trackEvent(trackerEvent, GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * Only builds the event; the caller passes it to enqueueAudioPlayed or trackAudioPaused. A
     * null media returns null.
     */
    public TrackerEvent createAudioPlayedTrackerEvent(long guideId, long tourId, GuideTourMedia media) {
        if (media != null) {
            final TrackerEvent audioPlayedTrackerEvent = new TrackerEventBuilder()
                    .setEvent("AudioPlayed")
                    .addProperty("guide_id", guideId)
                    .addProperty("tour_id", tourId)
                    .addProperty("tour_stop_id", media.getTourStopId())
                    .addProperty("tour_media_id", media.getId())
                    .addProperty("tour_track_id", media.getTrackId())
                    .addProperty("enroute", media.getPlaysEnroute())
                    .build();
            long guideOwnerId = GlobalsUtil.GUIDE_OWNER_ID;
            // organization_id is added only for a positive owner id.
            if (guideOwnerId > 0) {
                audioPlayedTrackerEvent.addProperty("organization_id", guideOwnerId);
            }
            return audioPlayedTrackerEvent;
        }
        return null;
    }

    public void enqueueAudioDownload(long guideId, long tourId, long tourTrackId) {
        // Restarts the shared download timer that trackAudioDownload measures against.
        mediaDownloadStartTimestamp = System.currentTimeMillis();

        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                .setEvent("AudioDownload")
                .addProperty("guide_id", Long.valueOf(guideId))
                .addProperty("tour_id", Long.valueOf(tourId))
                .addProperty("tour_track_id", Long.valueOf(tourTrackId))
                .build(), GlobalsUtil.GUIDE_OWNER_ID);
    }

    public void enqueueAudioPlayed(final TrackerEvent audioPlayedTrackerEvent) {

        if (audioPlayedTrackerEvent != null) {

            // Re-queues the given event's properties under the name AudioPlayed, the name
            // trackAudioPlayed later dequeues.
            AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder(audioPlayedTrackerEvent.getProperties())
                    .setEvent("AudioPlayed")
                    .build());

        }
    }

    public void enqueueTourStarted() {
        // Resets the reference time for time_since_start before queuing the start event that
        // trackTourStarted completes.
        startTimestamp = System.currentTimeMillis();
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
            .setEvent("TourStarted")
            .build());
    }

    public void setAutoPlayAudio(boolean autoPlayAudio) {
        TourMetrics.autoPlayAudio = autoPlayAudio;
    }

    public void trackAudioDownload(boolean didComplete, float percentDownloaded, long downloadSize, boolean downloadCanceled) {
        // Takes the event queued by enqueueAudioDownload; when none is queued, nothing is sent.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("AudioDownload");

        if (event != null) {
            event.addProperty("download_duration", getDownloadDurationInSeconds());
            event.addProperty("did_complete", didComplete);
            event.addProperty("payload_downloaded", readableFileSize(downloadSize));
            // One decimal place using default-locale symbols, e.g. 42.37f gives "42.4".
            event.addProperty("percent_downloaded", new DecimalFormat("0.0").format(percentDownloaded));
            event.addProperty("download_cancelled", downloadCanceled);

            AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    public void trackAudioPaused(TrackerEvent audioPlayedEvent, String playbackMethod, long duration) {
        if (audioPlayedEvent != null) {
            // Copies the played event's properties into a new AudioPaused event without dequeuing,
            // so the queued AudioPlayed event stays for trackAudioPlayed.
            TrackerEvent event = new TrackerEventBuilder(audioPlayedEvent.getProperties())
                    .setEvent("AudioPaused")
                    .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                    .build();

            event.addProperty("playback_method", playbackMethod);
            // Milliseconds truncate to seconds, e.g. 95500 ms reports 95.
            event.addProperty("duration_played", TimeUnit.MILLISECONDS.toSeconds(duration));

            event.addProperty("time_since_start", getDurationInMinutes());
            event.addProperty("hour_of_day", getHourOfDay());

            // Position comes from the last location saved in preferences, not from a live fix.
            Location savedLocation = getLastSavedLocation();

            if (savedLocation != null) {
                event.addProperty("position", savedLocation.getLatitude() + "," + savedLocation.getLongitude());
                event.addProperty("position_accuracy", savedLocation.getAccuracy());
            }

            AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    public void trackAudioPlayed(String playbackMethod, boolean didComplete, boolean wasResumed, long duration) {
        // The flag is read and cleared before the dequeue, so it covers one playback even when no
        // event is queued.
        boolean wasAutoPlayed = autoPlayAudio;
        autoPlayAudio = false;

        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("AudioPlayed");

        if (event != null) {
            event.addProperty("playback_method", playbackMethod);
            event.addProperty("guide_id", GlobalsUtil.GUIDE_ID);
            event.addProperty("completed", didComplete);
            event.addProperty("resumed", wasResumed);
            event.addProperty("duration_played", TimeUnit.MILLISECONDS.toSeconds(duration));
            event.addProperty("auto_played", wasAutoPlayed);
            event.addProperty("time_since_start", getDurationInMinutes());
            event.addProperty("hour_of_day", getHourOfDay());

            Location savedLocation = getLastSavedLocation();

            if (savedLocation != null) {
                event.addProperty("position", savedLocation.getLatitude() + "," + savedLocation.getLongitude());
                event.addProperty("position_accuracy", savedLocation.getAccuracy());
            }

            AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    public void trackTourConcludingActionTap(long tourId, int buttonNumber, String menuItemName) {

        // Sent immediately, without the queue.
        TrackerEvent event = new TrackerEventBuilder()
                .setEvent("TourConcludingActionTapped")
                .addProperty("tour_id", Long.valueOf(tourId))
                .addProperty("button_number", Integer.valueOf(buttonNumber))
                .addProperty("menuitem_name", menuItemName)
                .build();

        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * Tracks tour ended event
     *
     * @param guideId            guideId
     * @param productIdentifier  guide product identifier
     * @param tour               tour
     * @param currentLocation    current location
     */
    public void trackTourEnded(long guideId, String productIdentifier, GuideTour tour, Location currentLocation) {

        final TrackerEventBuilder eventBuilder = new TrackerEventBuilder()
                .setEvent("TourEnded")
                .addProperty("guide_id", guideId);

        // Built first and then extended, so tour and position properties are added only when
        // present.
        TrackerEvent ended = eventBuilder.build();

        if (tour != null) {
            ended.addProperty("tour_id", tour.getId());
        }

        if (currentLocation != null) {
            ended.addProperty("position", currentLocation.getLatitude() + "," + currentLocation.getLongitude());
            ended.addProperty("position_accuracy", currentLocation.getAccuracy());
        }

        if (tour != null) {
            ended.addProperty("is_remote", tourIsRemote(productIdentifier, tour.getId()));
        }
        ended.addProperty("hour_of_day", getHourOfDay());
        ended.addProperty("time_since_start", getDurationInMinutes());

        AnalyticsTrackerUtil.trackEvent(ended, GlobalsUtil.GUIDE_OWNER_ID);
    }

    public void trackTourSkipToDestinationFollowed(long tourId, long tourStopId) {

        TrackerEvent event = new TrackerEventBuilder()
                .setEvent("TourSkipToDestinationFollowed")
                .addProperty("tour_id", Long.valueOf(tourId))
                .addProperty("tour_stop_id", Long.valueOf(tourStopId))
                .build();

        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
    }

    public void trackTourSkipToDestinationOpened(long tourId) {
        TrackerEvent event = new TrackerEventBuilder()
                .setEvent("TourSkipToDestinationOpened")
                .addProperty("tour_id", Long.valueOf(tourId))
                .build();

        AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
    }

    /**
     * Tracks tour started event
     *
     * @param guideId            guideId
     * @param productIdentifier  guide product identifier
     * @param tour               tour
     * @param currentLocation    current location
     */
    public void trackTourStarted(long guideId, String productIdentifier, GuideTour tour, Location currentLocation) {
        // Requires an earlier enqueueTourStarted; unlike the other tour events, time_since_start
        // is not added here.
        TrackerEvent started = AnalyticsTrackerUtil.dequeueTrackingEvent("TourStarted");
        if (started != null) {
            started.addProperty("guide_id", guideId);
            if (tour != null) {
                started.addProperty("tour_id", tour.getId());
            }
            if (currentLocation != null) {
                started.addProperty("position", currentLocation.getLatitude() + "," + currentLocation.getLongitude());
                started.addProperty("position_accuracy", currentLocation.getAccuracy());
            }
            started.addProperty("hour_of_day", getHourOfDay());
            if (tour != null) {
                started.addProperty("is_remote", tourIsRemote(productIdentifier, tour.getId()));
            }

            AnalyticsTrackerUtil.trackEvent(started, GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    /**
     * Tracks tour stop declaration event
     *
     * @param guideId             guideId
     * @param productIdentifier   guide product identifier
     * @param reachedStop         reached stop
     * @param location            current location
     */
    public void trackTourStopDeclaration(long guideId, String productIdentifier, GuideTourStop reachedStop, Location location) {
        // Same properties as a reached stop, sent under the declaration event name.
        trackReachedStop("TourStopDeclaration", guideId, productIdentifier, reachedStop, location);
    }

    /**
     * Tracks tour stop reached event
     *
     * @param guideId             guideId
     * @param productIdentifier   guide product identifier
     * @param reachedStop         reached stop
     * @param location            location
     */
    public void trackTourStopReached(long guideId, String productIdentifier, GuideTourStop reachedStop, Location location) {
        // Sent under the reached event name.
        trackReachedStop("TourStopReached", guideId, productIdentifier, reachedStop, location);
    }
}
