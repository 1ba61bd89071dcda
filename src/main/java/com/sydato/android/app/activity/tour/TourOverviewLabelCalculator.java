/*
 * Builds the tour overview's one-line summary by joining a pluralised stop count with a formatted
 * duration estimate. The constructor sets up a time calculator and a distance calculator over the
 * same stop list. getLabel feeds the total tour distance into the time estimate and then turns
 * that duration into readable text.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;

import java.util.List;

/** The overview's summary of a tour: how many stops, and about how long it takes to walk and listen. */
public class TourOverviewLabelCalculator {

    private final Context context;
    private final List<GuideTourStop> stops;
    private final TourTimeCalculator timeCalculator;
    private final TourDistanceCalculator distanceCalculator;

    public TourOverviewLabelCalculator(Context context, TourPersistence tourPersistence, String productIdentifier, List<GuideTourStop> stops) {
        this.context = context;
        this.stops = stops;
        this.timeCalculator = new TourTimeCalculator(tourPersistence, productIdentifier, stops);
        this.distanceCalculator = new TourDistanceCalculator(tourPersistence, stops);
    }

    public String getLabel() {
        // The count is passed twice: once to pick the plural form and once as the format argument.
        // So one stop and three stops get different wording.
        String stopsLabel = context.getResources().getQuantityString(R.plurals.NUM_STOPS, stops.size(), stops.size());
        long duration = timeCalculator.getTimeRemaining(context, 0, distanceCalculator.getTotalTourDistanceMeters(), false);
        return context.getString(R.string.TOUR_STOPS_AND_DURATION, stopsLabel, timeCalculator.intervalToHumanReadableTime(context, duration, false));
    }
}
