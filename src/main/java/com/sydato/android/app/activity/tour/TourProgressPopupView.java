/*
 * Popup that shows tour progress. It lists stops visited out of the total, the stop being walked
 * to or the next one, and the estimated time remaining. It also has buttons to open the
 * full-screen map or leave the tour. refresh takes the current stop and fills each field from the
 * guide's stored tour stops and the saved en-route flag. The distance and time calculators are
 * built on the first refresh and reused afterwards. The stops-visited and time boxes get a fill 8%
 * darker or lighter than the layer background, so they stand out on light and dark themes.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.RoundedCornerOutlineProvider;

import java.util.List;

public class TourProgressPopupView extends TourPopupView {
    private final TourPersistence tourPersistence;
    private final TourPreferences tourPreferences;

    private TextView stopsVisited;
    private TextView nextStopHeader;
    private TextView nextStopName;
    private TextView timeRemaining;
    private View viewMap;
    private View exitTour;

    /**
     * The last stop passed to refresh; the map button does nothing while it is null.
     */
    private GuideTourStop tourStop;
    /**
     * Built on the first refresh from that stop's tour and then reused, so later refreshes keep
     * the stop list captured the first time.
     */
    private TourTimeCalculator tourTimeCalculator;
    private TourDistanceCalculator tourDistanceCalculator;

    private final String productIdentifier;
    private final long guideId;
    private Boolean isRemote;

    private View.OnClickListener exitTourClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Leaving the tour finishes the hosting activity.
            activity.finish();
        }
    };

    private View.OnClickListener viewMapClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (tourStop != null) {
                TourFullscreenMapActivity.start(activity, guideId, tourStop.getTourId());
                // Dismissing also fires the base class listener that clears the background dim.
                dismiss();
            }
        }
    };

    public TourProgressPopupView(View anchor, Activity activity, String productIdentifier, long guideId, boolean isRemote) {
        super(anchor, activity);
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        tourPersistence = Persistence.TOUR_PERSISTENCE.get(guideId);
        tourPreferences = Persistence.TOUR_PREFERENCES.get();

        View contentView = popup.getContentView();
        stopsVisited = contentView.findViewById(R.id.stopsVisited);
        nextStopHeader = contentView.findViewById(R.id.stopHeader);
        nextStopName = contentView.findViewById(R.id.nextStop);
        timeRemaining = contentView.findViewById(R.id.timeRemaining);
        viewMap = contentView.findViewById(R.id.viewMap);
        viewMap.setOnClickListener(viewMapClickListener);
        exitTour = contentView.findViewById(R.id.exitTour);
        exitTour.setOnClickListener(exitTourClickListener);

        int bgdColor = AppThemeUtil.getColor(anchor.getContext(), R.color.layer_bgd);
        int inputColor;
        // A bright background gets a slightly darker fill and a dark one gets a slightly lighter
        // fill, both shifted by 0.08.
        if (ColorUtil.isBright(bgdColor)) {
            inputColor = ColorUtil.darkenColorByAmount(bgdColor, 0.08f, true);
        } else {
            inputColor = ColorUtil.lightenColorByAmount(bgdColor, 0.08f, true);
        }

        // One outline provider is shared by both boxes, so they get the same popup corner radius.
        RoundedCornerOutlineProvider cornerProvider = new RoundedCornerOutlineProvider(activity.getResources().getDimension(R.dimen.popup_corner_radius));
        stopsVisited.setBackgroundColor(inputColor);
        stopsVisited.setOutlineProvider(cornerProvider);
        timeRemaining.setBackgroundColor(inputColor);
        timeRemaining.setOutlineProvider(cornerProvider);

        this.isRemote = isRemote;
        createBackground();
    }

    private void createBackground() {
        final int bgColor;
        bgColor = AppThemeUtil.getColor(container.getContext(), R.color.transparent);
        // The popup window background is transparent, and the content root carries a
        // rounded-corner outline instead.
        popup.setBackgroundDrawable(new ColorDrawable(bgColor));
        container.findViewById(R.id.contentRootView).setOutlineProvider(new RoundedCornerOutlineProvider(activity));

    }

    /**
     * Finds the stop whose rank is exactly one more than the given stop's, so rank 3.0 looks for
     * 4.0. It returns null after the last stop, and the given rank must be non-null because it is
     * unboxed.
     */
    private GuideTourStop getNextStop(GuideTourStop tourStop) {
        double nextRank = tourStop.getRank() + 1.0;
        for (GuideTourStop stop : tourPersistence.getTourStops(tourStop.getTourId())) {
            if (stop.getRank().doubleValue() == nextRank) return stop;
        }
        return null;
    }

    private boolean isEnrouteToNextStop(GuideTourStop tourStop) {
        return tourPreferences.isEnrouteToStop(productIdentifier, tourStop.getTourId());
    }

    private void setHeader(GuideTourStop currentStop) {
        // The en-route header appears only when a stop is present and flagged en route; otherwise
        // the NEXT_STOP text is used.
        int header = R.string.NEXT_STOP;
        if (currentStop != null) {
            boolean enrouteToNextStop = isEnrouteToNextStop(currentStop);
            header = enrouteToNextStop ? R.string.YOU_ARE_CURRENTLY_WALKING_TO : R.string.NEXT_STOP;
            nextStopHeader.setText(header);
        } else {
            nextStopHeader.setText(R.string.NEXT_STOP);
        }
    }

    private void setNumStopsVisited(GuideTourStop currentStop) {
        if (currentStop != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(currentStop.getTourId());
            int reachedStopPosition = currentStop.getRank() != null ? currentStop.getRank().intValue() : -1;
            // Uses the same counting as the ring indicator, so rank 1 at the stop with 6 stops
            // reads "2 / 6" after the STOPS_VISITED text.
            if (!isEnrouteToNextStop(currentStop)) reachedStopPosition++;
            String numStopsVisited = reachedStopPosition + " / " + tourStops.size();
            stopsVisited.setText(stopsVisited.getContext().getString(R.string.STOPS_VISITED) + numStopsVisited);
        }
    }

    private void setStopName(GuideTourStop currentStop) {
        if (currentStop == null) {
            return;
        }

        // While walking to a stop, that stop's name is shown. Once at it, the next stop by rank is
        // shown instead, or the all-done text after the last stop.
        if (isEnrouteToNextStop(currentStop)) {
            nextStopName.setText(currentStop.getName());
        } else {
            GuideTourStop nextStop = getNextStop(currentStop);
            if (nextStop != null) {
                nextStopName.setText(nextStop.getName());
            } else {
                nextStopName.setText(anchor.getContext().getString(R.string.ALL_DONE));
            }
        }
    }

    /**
     * Unlike the other setters, this one does not check for null, so refresh needs a non-null
     * stop.
     */
    private void setTimeRemaining(GuideTourStop currentStop) {
        if (tourTimeCalculator == null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(currentStop.getTourId());
            tourTimeCalculator = new TourTimeCalculator(tourPersistence, productIdentifier, tourStops);
            tourDistanceCalculator = new TourDistanceCalculator(tourPersistence, tourStops);
        }
        int reachedStopPosition = currentStop.getReachedStopPosition(isEnrouteToNextStop(currentStop));
        double meters = tourDistanceCalculator.getDistanceRemainingMeters(reachedStopPosition);
        // The time estimate is built from the reached position, the remaining distance in meters
        // and whether the tour is remote.
        long intervalRemaining = tourTimeCalculator.getTimeRemaining(anchor.getContext(),reachedStopPosition, meters, isRemote);
        String timeRemainingString = tourTimeCalculator.intervalToHumanReadableTime(activity, intervalRemaining, false);
        this.timeRemaining.setText(timeRemainingString);
    }

    public void refresh(GuideTourStop tourStop) {
        // The stop is stored first so the map button can use it once refresh returns.
        this.tourStop = tourStop;
        setNumStopsVisited(this.tourStop);
        setStopName(this.tourStop);
        setTimeRemaining(this.tourStop);
        setHeader(this.tourStop);
    }

    @Override
    protected int getPopupResource() {
        // Supplies the layout that PopupView inflates for this popup.
        return R.layout.view_tour_progress_popup;

    }
}
