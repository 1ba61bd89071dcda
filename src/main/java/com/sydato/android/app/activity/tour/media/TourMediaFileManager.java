package com.sydato.android.app.activity.tour.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.rest.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A guide's tour audio: not part of the guide bundle, each file is downloaded from the media host into the
 * app's files before the track is played.
 */
public class TourMediaFileManager {

    private static final String MEDIA_DIRECTORY = "tour_media";

    private final String productIdentifier;
    private final TourPersistence tourPersistence;

    public TourMediaFileManager(String productIdentifier, TourPersistence tourPersistence) {
        this.productIdentifier = productIdentifier;
        this.tourPersistence = tourPersistence;
    }

    /** Where a file of the media host is found. */
    public static String getMediaUrl(Context context, String media) {
        // The media name is appended to the static host: "a.mp3" gives "<host>/a.mp3".
        return Settings.getStaticHost(context) + "/" + media;
    }

    private File getMediaFile(Context context, String media) {
        // Files live under files/tour_media/<productIdentifier>/<media>, so each product keeps its
        // own set.
        return new File(new File(context.getFilesDir(), MEDIA_DIRECTORY + File.separator + productIdentifier), media);
    }

    /** The downloaded file of the media, or null while it is missing. */
    public Uri getMediaFileUri(Context context, GuideTourMedia tourMedia) {
        if (tourMedia == null || TextUtils.isEmpty(tourMedia.getMedia())) {
            return null;
        }
        File file = getMediaFile(context, tourMedia.getMedia());
        // Only an existing regular file counts as downloaded.
        return file.isFile() ? Uri.fromFile(file) : null;
    }

    /** The paths of the track's files still to download (their names are the media's names on the host). */
    public List<String> getRequiredMedia(Context context, long tourId, long trackId) {
        List<String> required = new ArrayList<>();
        // With no persistence, nothing is reported as missing.
        if (tourPersistence == null) {
            return required;
        }
        for (GuideTourMedia tourMedia : tourPersistence.getTourMedia(tourId, trackId)) {
            // Media with an empty name are skipped, since there is nothing to fetch.
            if (!TextUtils.isEmpty(tourMedia.getMedia()) && getMediaFileUri(context, tourMedia) == null) {
                required.add(getMediaFile(context, tourMedia.getMedia()).getAbsolutePath());
            }
        }
        return required;
    }
}
