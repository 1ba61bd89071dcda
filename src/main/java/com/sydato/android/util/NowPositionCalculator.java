package com.sydato.android.util;

import com.sydato.android.model.ScheduleRowData;
import com.sydato.persistence.guide.GuideEvent;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractInterval;

/**
 * Calculates which element of a list is next in the event schedule.
 */
public class NowPositionCalculator {

    private final List<ScheduleRowData> items;
    /**
     * Ordered by NowCandidate.compareTo, so iteration starts with the latest start time.
     */
    private final Set<NowCandidate> happeningNowPositions = new TreeSet<>();
    private final DateTimeZone dateTimeZone;

    /**
     * Index of the first upcoming event. It stays null until one is found.
     */
    private Integer happeningLaterPosition;

    public NowPositionCalculator(List<ScheduleRowData> items, DateTimeZone dateTimeZone) {
        this.items = items;
        this.dateTimeZone = dateTimeZone;
    }

    /**
     * Consumes the NowPositions, clears them entirely, and returns the index it had.
     */
    private int consumeNowPosition() {

        int position;

        if (happeningNowPositions.isEmpty()) {
            // When nothing is in progress, fall back to the first upcoming event. If every event
            // has ended, use 0.
            position = happeningLaterPosition == null ? 0 : happeningLaterPosition;
        } else {
            // This will yield the latest-starting event.
            // Note that this is somewhat lazy as it relies on at least the latest event starting after any earlier event.
            NowCandidate lastStartingNowEvent = happeningNowPositions.iterator().next();

            position = lastStartingNowEvent.position;
        }

        // Both results are reset so that the next calculate() call starts from scratch.
        happeningNowPositions.clear();
        happeningLaterPosition = null;

        return position;
    }

    /**
     * Build our set of currently happening events and find the first upcoming one.
     */
    private void doCalculation() {
        // withZoneRetainFields keeps the current local date and time fields and only swaps the
        // zone. The clock reading is therefore compared as if it were taken in dateTimeZone.
        final DateTime now = DateTime.now().withZoneRetainFields(dateTimeZone);

        for (int i = 0; i < items.size(); i++) {
            final ScheduleRowData itemData = items.get(i);

            // Rows with this header id are skipped.
            if (itemData.headerId == -2L) {
                continue;
            }

            final AbstractInterval interval;

            if (itemData.isAdHocEvent || itemData.isMeetingInvitation) {
                interval = itemData.adHocScheduleItem.getInterval();

            } else {
                final GuideEvent event = itemData.guideEvent;

                if (event.getInterval() == null) {
                    // Guide event intervals are built lazily. initDates fills the interval in for
                    // this zone before it is read.
                    event.initDates(dateTimeZone);
                }

                interval = event.getInterval();
            }

            // Joda intervals include their start and exclude their end. An event ending exactly
            // now is therefore neither current nor upcoming.
            if (interval.contains(now)) {
                happeningNowPositions.add(new NowCandidate(i, interval.getStart()));
            } else if (interval.isAfter(now)) {
                // We want to store the first of all the starting EventItems that happen later.
                happeningLaterPosition = i;

                // We found the first upcoming event, so we bail here.
                return;
            }
        }
    }

    /**
     * Returns -1 for an empty list and otherwise a row index. Example: row 0 has ended, rows 1 and
     * 2 are in progress starting 9:00 and 9:30, and row 3 is upcoming; this returns 2.
     */
    public int calculate() {

        if (items.size() == 0) {
            return -1;
        }

        doCalculation();

        return consumeNowPosition();
    }

    private static class NowCandidate implements Comparable<NowCandidate> {

        private final int position;
        private final DateTime startTime;

        private NowCandidate(int position, DateTime startTime) {
            this.position = position;
            this.startTime = startTime;
        }

        /**
         * Only the start time is compared; the position plays no part. Two events starting at the
         * same instant therefore count as duplicates, and the TreeSet keeps only the first one
         * added.
         */
        @Override
        public int compareTo(NowCandidate other) {
            // Reverse order.
            return other.startTime.compareTo(startTime);
        }
    }
}
