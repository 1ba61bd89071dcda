/*
 * Shows tour progress as a ring. It reads the guide from the hosting activity's intent extras,
 * loads that guide's tour stops, and displays stops reached out of the total, with a matching
 * accessibility description. The host calls refresh with the current stop to update the ring. It
 * also picks one of two color themes: one for walking toward a stop and one for being at a stop.
 * Child views are bound in onFinishInflate, so refresh and both theme methods need inflation to
 * have finished.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydato.android.R;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;

import java.util.List;

public class TourProgressIndicatorView extends FrameLayout {
    private String productIdentifier;
    /**
     * Stays 0 when the intent carries no guide, and 0 is then the key used for the persistence
     * lookup.
     */
    private long guideId = 0;

    private final ObservableActivity activity;
    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;

    private ProgressBar progressRing;
    private ImageView progressIcon;
    private ImageView backgroundCircle;

    public TourProgressIndicatorView(Context context) {
        this(context, null);
    }

    public TourProgressIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TourProgressIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout editor has no host activity, so all dependencies are left null and the rest
        // of setup is skipped.
        if (isInEditMode()) {
            activity = null;
            tourPersistence = null;
            tourPreferences = null;
            return;
        }

        // A context that is not the activity itself is unwrapped one level, and its base context
        // must then be the ObservableActivity for the cast to succeed.
        if (context instanceof ObservableActivity) {
            activity = (ObservableActivity) context;
        } else {
            activity = (ObservableActivity) ((ContextWrapper) context).getBaseContext();
        }

        // Extras must be read before the persistence lookup because guideId is the key for
        // TOUR_PERSISTENCE.
        extractIntentExtras();
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();
    }

    private void extractIntentExtras() {
        if (activity.getIntent() == null) return;
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            // A RuntimeException while parsing is printed and swallowed, and any field not yet
            // assigned keeps its default (null identifier, guideId 0).
            try {
                GuideParams params = new GuideParams(extras);
                Guide guide = params.getGuide();
                // With no guide, productIdentifier becomes an empty string rather than null.
                productIdentifier = guide != null ? params.getGuide().getProductIdentifier() : "";
                guideId = guide != null ? guide.getGuideId() : 0;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isEnrouteToNextStop(GuideTourStop stop) {
        return tourPreferences.isEnrouteToStop(productIdentifier, stop.getTourId());
    }

    private void setTourProgress(GuideTourStop tourStop) {
        if (tourStop != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tourStop.getTourId());
            // The rank is truncated to an int, and a missing rank counts as -1.
            int reachedStopPosition = tourStop.getRank() != null ? tourStop.getRank().intValue() : -1;

            // When not en route, the current stop counts as reached, so the position goes up by
            // one. Rank 2 gives 3, rank 2 while en route stays 2, and a null rank gives 0.
            if (!isEnrouteToNextStop(tourStop)) reachedStopPosition++;

            // The maximum is the stop count, so progress 3 with 5 stops fills three fifths of the
            // ring.
            progressRing.setMax(tourStops.size());
            progressRing.setProgress(reachedStopPosition);

            // Both numbers are passed as format arguments to the TOUR_PROGRESS string for screen
            // readers.
            String progressDescription = getContext().getString(R.string.TOUR_PROGRESS, reachedStopPosition, tourStops.size());
            setContentDescription(progressDescription);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressRing = this.findViewById(R.id.progressRing);
        progressIcon = this.findViewById(R.id.progressIcon);
        // This id comes from a different R class than the other two child views.
        backgroundCircle = this.findViewById(com.sydato.apps.kafka.android.R.id.backgroundCircle);
    }

    /**
     * A null stop leaves the ring and its description unchanged.
     */
    public void refresh(GuideTourStop tourStop) {
        setTourProgress(tourStop);
    }

    public void themeForEnroute() {
        int iconColor = AppThemeUtil.getColor(getContext(), R.color.navbar_icon_primary);
        // The ring track is the icon color at 55% alpha under full-color progress, and the filled
        // circle is hidden in this mode.
        int iconSecondaryColor = ColorUtil.adjustAlpha(iconColor, 0.55f);
        progressRing.setProgressTintList(ColorStateList.valueOf(iconColor));
        progressRing.setBackgroundTintList(ColorStateList.valueOf(iconSecondaryColor));
        progressIcon.setColorFilter(iconColor);
        backgroundCircle.setVisibility(GONE);
    }

    /**
     * Draws a white ring and icon over a black circle at 70% alpha. Visibility is not reset here,
     * so a circle hidden earlier by themeForEnroute stays gone.
     */
    public void themeForStop() {
        int bgdColor = AppThemeUtil.getColor(getContext(), R.color.black);
        int iconColor = AppThemeUtil.getColor(getContext(), R.color.white);
        int iconSecondaryColor = ColorUtil.adjustAlpha(iconColor, 0.4f);
        int iconShroudColor = ColorUtil.adjustAlpha(iconColor, 0.9f);
        int bgdAlpha = ColorUtil.adjustAlpha(bgdColor, 0.7f);


        progressRing.setProgressTintList(ColorStateList.valueOf(iconColor));
        progressRing.setBackgroundTintList(ColorStateList.valueOf(iconSecondaryColor));
        progressIcon.setImageTintList(ColorStateList.valueOf(iconShroudColor));
        backgroundCircle.setBackgroundTintList(ColorStateList.valueOf(bgdAlpha));


    }
}
