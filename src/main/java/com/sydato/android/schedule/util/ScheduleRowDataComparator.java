/*
 * Orders schedule rows by start date, then rank, then end date, then title, placing nulls and
 * empty titles first at each level.
 */
package com.sydato.android.schedule.util;

import android.text.TextUtils;

import com.sydato.android.model.ScheduleRowData;

import java.util.Comparator;
import java.util.Date;

public class ScheduleRowDataComparator implements Comparator<ScheduleRowData> {
    /**
     * A null date sorts before any real date; two nulls compare equal.
     */
    private int compareDates(Date date1, Date date2) {
        if (date1 == null && date2 == null) {
            return 0;
        }

        if (date1 == null) {
            return -1;
        }
        if (date2 == null) {
            return 1;
        }

        return date1.compareTo(date2);
    }

    private int compareEndDate(ScheduleRowData lhs, ScheduleRowData rhs) {
        return compareDates(lhs.endDate, rhs.endDate);
    }

    /**
     * Null or empty titles come first. Other titles use case-sensitive String order, so "Zebra"
     * sorts before "apple".
     */
    private int compareName(ScheduleRowData lhs, ScheduleRowData rhs) {
        final boolean lhsTitleEmpty = TextUtils.isEmpty(lhs.eventTitleString);
        final boolean rhsTitleEmpty = TextUtils.isEmpty(rhs.eventTitleString);

        if (lhsTitleEmpty && rhsTitleEmpty) {
            return 0;
        }

        if (lhsTitleEmpty) {
            return -1;
        }
        if (rhsTitleEmpty) {
            return 1;
        }

        return lhs.eventTitleString.compareTo(rhs.eventTitleString);
    }

    /**
     * Ascending rank; comparing instead of subtracting avoids int overflow for large ranks of
     * opposite sign.
     */
    private int compareRank(ScheduleRowData lhs, ScheduleRowData rhs) {
        final int lhsRank = lhs.rank;
        final int rhsRank = rhs.rank;

        if (lhsRank == rhsRank) {
            return 0;
        }

        return lhsRank > rhsRank ? 1 : -1;
    }

    private int compareStartDate(ScheduleRowData lhs, ScheduleRowData rhs) {
        return compareDates(lhs.startDate, rhs.startDate);
    }

    @Override
    public int compare(ScheduleRowData lhs, ScheduleRowData rhs) {
        // Null rows sort before all non-null rows.
        if (lhs == null && rhs == null) {
            return 0;
        }

        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }

        // Each later key breaks ties only. Example: two rows with the same start and ranks 1 and 2
        // put rank 1 first, without looking at end dates.
        int result = compareStartDate(lhs, rhs);

        if (result == 0) {
            result = compareRank(lhs, rhs);
            if (result == 0) {
                result = compareEndDate(lhs, rhs);
                if (result == 0) {
                    result = compareName(lhs, rhs);
                }
            }
        }

        return result;
    }
}
