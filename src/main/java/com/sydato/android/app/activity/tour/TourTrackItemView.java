/*
 * Shows one audio track of a tour as a list row (image, title, description) and, when tapped,
 * either opens tour navigation for that track or first downloads the media files the track still
 * lacks. The guide id, product identifier and tour id come from the hosting activity's intent once
 * the layout finishes inflating. bindObject then stores the track and creates the preferences,
 * persistence, media file manager, dialogs and metrics that the click handler and dialog callbacks
 * rely on, so a row must be bound before it is clicked. A completed download opens navigation,
 * while a failed one shows a retry dialog whose positive button starts the download again.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.tour.media.DownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.RetryDownloadMediaDialogFragment;
import com.sydato.android.app.activity.tour.media.TourMediaFileManager;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourMedia;
import com.sydato.persistence.guide.GuideTourMediaTrack;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.AvatarPlaceholderDrawer;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.List;

public class TourTrackItemView extends ChameleonGBLinearLayout implements View.OnClickListener, Bindable<GuideTourMediaTrack> {

    /**
     * Filled from the intent extras; a missing guide or tour id leaves these at 0 and the product
     * identifier empty.
     */
    private long guideId;
    private long tourId;
    private String productIdentifier;

    private RoundedImageView tourTrackImage;
    private TextView tourTrackTitle;
    private TextView tourTrackDescription;

    private GuideTourMediaTrack mediaTrack;

    private TourPreferences tourPreferences;
    private TourPersistence tourPersistence;
    private TourMetrics tourMetrics;
    private TourMediaFileManager tourMediaFileManager;
    private DownloadMediaDialogFragment downloadMediaDialog;
    private RetryDownloadMediaDialogFragment retryDialog;


    public TourTrackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOnClickListener(this);
    }

    /**
     * Reads the guide through GuideParams and the tour id from the "id" extra, which
     * TourTrackSelectionActivity.start writes as a decimal string. An empty string gives 0.
     * Non-numeric text makes Long.valueOf throw inside the try, so guideId and productIdentifier
     * are already set while tourId keeps its previous value.
     */
    private void extractIntentExtras() {
        // The view's context is cast to Activity, so this row must be inflated directly by an
        // activity.
        if (((Activity) this.getContext()).getIntent() == null) {
            return;
        }

        Bundle extras = ((Activity) this.getContext()).getIntent().getExtras();

        if (extras == null) {
            return;
        }

        try {
            Guide guide = new GuideParams(extras).getGuide();
            guideId = guide != null ? guide.getGuideId() : 0;

            productIdentifier = guide != null ? guide.getProductIdentifier() : "";

            String tourIdString = extras.getString("id", "");
            tourId = !TextUtils.isEmpty(tourIdString) ? Long.valueOf(tourIdString) : 0;

        } catch (RuntimeException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // An empty list means there is nothing left to download, either because every file is
        // present or because the track has no tour.
        List<String> requiredMedia = getRequiredMedia(mediaTrack.getGuideTour(), mediaTrack);

        if (requiredMedia.isEmpty()) {
            tourPreferences.getCurrentStopPosition(productIdentifier, tourId);
            tourPreferences.getCurrentMediaTrack(productIdentifier, tourId);
            // Navigation starts at the chosen track, and the selection screen is finished so it no
            // longer sits behind navigation.
            TourNavigationActivity.start((TourTrackSelectionActivity) getContext(), guideId, tourId, mediaTrack.getId(), productIdentifier);
            ((TourTrackSelectionActivity) getContext()).finish();
        } else {
            // Records that a download was queued; the rest of the flow continues in
            // dialogProgressListener once the dialog reports progress.
            tourMetrics.enqueueAudioDownload(guideId, mediaTrack.getGuideTour().getId(), mediaTrack.getId());
            downloadMediaDialog.show((TourTrackSelectionActivity) getContext(), requiredMedia);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tourTrackImage = (RoundedImageView)findViewById(R.id.tourTrackImage);
        tourTrackTitle = (TextView)findViewById(R.id.tourTrackTitle);
        tourTrackDescription = (TextView)findViewById(R.id.tourTrackDescription);

        // Extras are read here, before any bind, because bindObject needs productIdentifier and
        // guideId to build its helpers and load the image.
        this.extractIntentExtras();
    }

    private List<String> getRequiredMedia(GuideTour guideTour, GuideTourMediaTrack track) {
        // This list is immutable and is returned when the track has no tour, which onClick treats
        // as nothing to download.
        List<String> requiredMedia = Collections.emptyList();
        if(guideTour != null) {
            requiredMedia = tourMediaFileManager.getRequiredMedia((TourTrackSelectionActivity) getContext(), guideTour.getId(), track.getId());
        }
        return requiredMedia;
    }

    private long getTourId(GuideTour guideTour) {
        // -1 marks a missing tour; this value is only passed to the metrics call in the retry
        // path.
        return null != guideTour ? guideTour.getId() : -1;
    }

    /**
     * Returns the track id of the first stored media row for this tour and track, or -1 when there
     * is no tour or no matching row; for example, an empty lookup reports -1 to metrics.
     */
    private long getTrackId(GuideTour guideTour, GuideTourMediaTrack track) {
        long trackId = -1;
        if (null != guideTour) {
            List<GuideTourMedia> correctTracks = tourPersistence.getTourMedia(guideTour.getId(), track.getId());

            if (!correctTracks.isEmpty()) {
                trackId = correctTracks.get(0).getTrackId();
            }
        }
        return trackId;
    }

    @Override
    public void bindObject(GuideTourMediaTrack track) {

        this.mediaTrack = track;

        Drawable placeholder = AvatarPlaceholderDrawer.createAvatar(this.getContext(), track.getTitle());

        // The test is on the title, not the image: a track with an empty title never loads its
        // image and shows only the generated placeholder.
        if(track.getTitle().isEmpty()) {
            tourTrackImage.setImageDrawable(placeholder);

        } else {
            GuideBundle bundle = GuideBundleFactory.get(productIdentifier, this.getContext());

            // The image path is resolved through the guide bundle for this product. fit() scales
            // the image to the view's measured size, and the placeholder stays visible until the
            // load finishes.
            RequestCreator requestCreator = Picasso.with(this.getContext()).load(bundle.getFileUri(track.getImage()));
            requestCreator.noFade();
            requestCreator.fit();
            requestCreator.placeholder(placeholder);
            requestCreator.into(tourTrackImage);
        }

        tourTrackTitle.setText(track.getTitle());
        tourTrackDescription.setText(track.getDescription());

        // The helpers are rebuilt on every bind from the ids read at inflation, so the click and
        // dialog handlers always use the most recently bound track's setup.
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourMediaFileManager = new TourMediaFileManager(productIdentifier, tourPersistence);

        downloadMediaDialog = DownloadMediaDialogFragment.newInstance();
        downloadMediaDialog.setDialogProgressListener(dialogProgressListener);

        retryDialog = RetryDownloadMediaDialogFragment.newInstance();
        retryDialog.setActionClickListener(dialogActionClickListener);

        tourMetrics = new TourMetrics();
    }

    private DownloadMediaDialogFragment.DialogProgressListener dialogProgressListener = new DownloadMediaDialogFragment.DialogProgressListener() {

        @Override
        public void onCancelled(float percent, long bytesDownloaded) {
            // A cancel reports the partial percent and byte count, with the last flag set to mark
            // the cancellation.
            tourMetrics.trackAudioDownload(false, percent, bytesDownloaded, true);
        }

        @Override
        public void onComplete(long bytesDownloaded) {
            // A finished download is reported as 1 (full) and then follows the same navigation
            // path that onClick takes when no media is required.
            tourMetrics.trackAudioDownload(true, 1, bytesDownloaded, false);
            TourNavigationActivity.start((TourTrackSelectionActivity)getContext(), guideId, tourId, mediaTrack.getId(), productIdentifier);
            ((TourTrackSelectionActivity) getContext()).finish();
        }

        @Override
        public void onError(float percent, long bytesDownloaded) {
            tourMetrics.trackAudioDownload(false, percent, bytesDownloaded, false);
            // A failure reports its partial progress, then offers a retry.
            retryDialog.show((TourTrackSelectionActivity)getContext());
        }
    };

    private RetryDownloadMediaDialogFragment.ActionClickListener dialogActionClickListener = new RetryDownloadMediaDialogFragment.ActionClickListener() {
        @Override
        public void onNegative() {
            retryDialog.dismiss();
        }

        @Override
        public void onPositive() {
            // Unlike onClick, the tour and track ids here come from getTourId and getTrackId, so
            // they can be -1. The required media list is recomputed, so files that finished before
            // the error are not requested again.
            tourMetrics.enqueueAudioDownload(guideId, getTourId(mediaTrack.getGuideTour()), getTrackId(mediaTrack.getGuideTour(), mediaTrack));
            downloadMediaDialog.show((TourTrackSelectionActivity)getContext(), getRequiredMedia(mediaTrack.getGuideTour(), mediaTrack));
            retryDialog.dismiss();
        }

    };
}
