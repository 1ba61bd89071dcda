/*
 * Estimates how long the rest of a tour takes, as audio time for the remaining stops plus walking
 * time for the remaining distance, and formats a millisecond interval as short text. Audio
 * durations are read from the media files through MediaMetadataRetriever. A fixed two-minute guess
 * is used when a duration cannot be read.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class TourTimeCalculator {

    // Meters per millisecond (1.4 meters per second)
    private static final double WALKING_SPEED = 0.0014;

    // For when we don't have audio cached or available, in millisecond
    private static final long APPROXIMATE_MEDIA_DURATION = 2 * 60 * 1000;
    /**
     * Stops in tour order; the stop positions passed to the public methods index into this list.
     */
    private final List<GuideTourStop> tourStops;
    private final TourMediaFileManager mediaFileManager;
    private final TourPersistence tourPersistence;

    public TourTimeCalculator(TourPersistence tourPersistence, String productIdentifier, List<GuideTourStop> tourStops) {
        this.tourStops = tourStops;
        this.tourPersistence = tourPersistence;
        mediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);
    }

    /**
     * Returns the duration in milliseconds reported by the file's metadata. It returns 0 for a
     * null uri, a missing or unparsable value, or a runtime error while reading. The retriever is
     * released in every case, and a failure during release is rethrown unchecked.
     */
    private long calculateDurationFromUri(Context context, Uri audioUri) {
        long biteSize = 0;

        if (audioUri != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, audioUri);
                biteSize = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (NumberFormatException e) {
                // Missing or unparsable duration; falls back to zero
            } catch (RuntimeException e) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    throw sneakyThrow(e);
                }
            }
        }

        return biteSize;
    }

    private long calculateAudioDuration(Context context, GuideTourMedia tourMedia) {
        long biteSize = 0;

        // Null media adds nothing to the total.
        if (tourMedia != null) {
            // Only media with no stop point id that does not play en route is measured from its
            // file. All other media, like files that cannot be read, count as the two-minute
            // estimate.
            boolean isNonTrackStop = tourMedia.getTourStopPointId() == null
                    && (tourMedia.getPlaysEnroute() == null || tourMedia.getPlaysEnroute() == false);
            if (isNonTrackStop) {
                Uri audioUri = mediaFileManager.getMediaFileUri(context, tourMedia);
                biteSize = calculateDurationFromUri(context, audioUri);
            }

            // Approximate media duration if we can't calculate it
            if (biteSize <= 0) {
                biteSize = APPROXIMATE_MEDIA_DURATION;
            }
        }

        return biteSize;
    }

    public long getAudioTimeRemaining(Context context, int stopPosition) {
        long audioTimeRemaining = 0;

        // An out-of-range position becomes -1, which fails the loop's i >= 0 test at once, so the
        // result is 0.
        if (stopPosition < 0 || stopPosition >= tourStops.size()) {
            stopPosition = -1;
        }

        // Sums every stop from the given position to the end. With 4 stops and position 2, stops 2
        // and 3 are counted, for example 120,000 ms each for 240,000 ms.
        for (int i = stopPosition; i >= 0 && i < tourStops.size(); i++) {
            GuideTourStop tourStop = tourStops.get(i);
            GuideTourMedia tourMedia = tourPersistence.getTourMediaByTour(tourStop.getTourId(), tourStop.getId(), false);
            audioTimeRemaining += calculateAudioDuration(context, tourMedia);
        }

        return audioTimeRemaining;
    }

    public long getTimeRemaining(Context context, int stopPosition, double distanceRemaining, boolean audioOnly) {
        long timeRemaining = 0;

        timeRemaining += getAudioTimeRemaining(context, stopPosition);

        if (!audioOnly) {
            double walkingTimeRemaining = getWalkingTimeRemaining(distanceRemaining);
            // The compound assignment truncates the fractional milliseconds of the walking time.
            timeRemaining += walkingTimeRemaining;
        }

        return timeRemaining;
    }

    /**
     * Splits the interval into days, hours, minutes and seconds, each taken from what remains
     * after the larger unit. For 3,725,000 ms with showSeconds set, this gives 1 hour, 2 minutes
     * and 5 seconds. Seconds print only when hours and days are both 0, so the text holds just the
     * hour and minute parts. Zero minutes print only when seconds are hidden and there are no
     * hours.
     */
    public String intervalToHumanReadableTime(Context context, long milisecondInterval, boolean showSeconds) {
        Resources resources = context.getResources();
        int days = (int) TimeUnit.MILLISECONDS.toDays(milisecondInterval);
        milisecondInterval -= (int) TimeUnit.DAYS.toMillis(days);
        int hours = (int) TimeUnit.MILLISECONDS.toHours(milisecondInterval);
        milisecondInterval -= (int) TimeUnit.HOURS.toMillis(hours);
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(milisecondInterval);
        milisecondInterval -= (int) TimeUnit.MINUTES.toMillis(minutes);
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(milisecondInterval);
        StringBuilder sb = new StringBuilder();

        if (hours >= 1) {
            String hourUnit = resources.getString(R.string.TIME_HOUR_UNIT_ABBREVIATION);
            sb.append(hours);
            sb.append(hourUnit);
            sb.append(" ");
        }

        boolean showZeroMinutes = !showSeconds && minutes == 0 && hours == 0;
        if (minutes >= 1 || showZeroMinutes) {
            String minuteUnit = resources.getString(R.string.TIME_MINUTE_UNIT_ABBREVIATION);
            sb.append(minutes);
            sb.append(minuteUnit);
            sb.append(" ");
        }

        boolean hasSeconds = hours == 0 && days == 0 && seconds >= 1;
        if (hasSeconds && showSeconds) {
            String secondUnit = resources.getString(R.string.TIME_SECOND_UNIT_ABBREVIATION);
            sb.append(seconds);
            sb.append(secondUnit);
            sb.append(" ");
        }

        // Removes the trailing space left after the last part; an interval that prints nothing
        // gives an empty string.
        if (sb.length() >= 1) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    public double getWalkingTimeRemaining(double distanceRemaining) {
        // Distance is divided by 0.0014 meters per millisecond, so 140 meters gives 100,000 ms.
        return distanceRemaining / WALKING_SPEED;
    }

    // Rethrows the given throwable unchanged, without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
