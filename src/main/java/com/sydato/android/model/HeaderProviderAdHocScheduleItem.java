/*
 * Same header scheme as HeaderProvider, but for ad hoc schedule items instead of guide events. The
 * Factory decides by the item's all-day flag and by the day's place in the item's span. The
 * all-day and ending headers use the shared Header constants as ids. Timed headers use the start
 * time in millis, so items share a group exactly when their ids match.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public abstract class HeaderProviderAdHocScheduleItem implements DisplayProvider<Header> {
    public static class AllDay extends HeaderProviderAdHocScheduleItem {
        private final Context context;

        public AllDay(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime start, LocalDateTime end, LocalDate currentDay, DateTimeZone timezone) {
            return new Header(Header.ALL_DAY, context.getString(R.string.ALL_DAY_EVENT));
        }
    }

    public static class Time extends HeaderProviderAdHocScheduleItem {
        private Context context;

        public Time(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime start, LocalDateTime end, LocalDate currentDay, DateTimeZone timezone) {
            // Example: two items that both start at 09:00 on the same date produce the same id.
            // The local time is converted as UTC, and the timezone parameter is ignored.
            return new Header(start.toDateTime(DateTimeZone.UTC).getMillis(),
                    ScheduleUtil.getDateTimeString(context, start, currentDay));
        }
    }

    public static class Ending extends HeaderProviderAdHocScheduleItem {
        private Context context;

        public Ending(Context context) {
            this.context = context;
        }

        @Override
        public Header get(LocalDateTime start, LocalDateTime end, LocalDate currentDay, DateTimeZone timezone) {
            return new Header(Header.ENDING, context.getString(R.string.SCHEDULE_ENDING));
        }
    }

    public static class Factory extends DisplayProviderFactoryAdHocScheduleItem<HeaderProviderAdHocScheduleItem> {
        private final Context context;
        public Factory(LocalDate when, int days, Context context) {
            super(when, days);
            this.context = context;
        }

        @Override
        public HeaderProviderAdHocScheduleItem getStandard(AdHocScheduleItem item) {
            // Single-day item: the all-day flag decides between the all-day header and the timed
            // header.
            return item.getAllDay() ? new AllDay(context) : new Time(context);
        }

        @Override
        public HeaderProviderAdHocScheduleItem getFirstDay(AdHocScheduleItem item) {
            return item.getAllDay() ? new AllDay(context) : new Time(context);
        }

        @Override
        public HeaderProviderAdHocScheduleItem getMiddleDay(AdHocScheduleItem item) {
            // Middle days of a multi-day item always get the all-day header, even for timed items.
            return new AllDay(context);
        }

        @Override
        public HeaderProviderAdHocScheduleItem getEndDay(AdHocScheduleItem item) {
            // A timed item's last day shows the ending header rather than a start time.
            return item.getAllDay() ? new AllDay(context) : new Ending(context);
        }
    }
}
