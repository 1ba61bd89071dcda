/*
 * Produces the secondary text for a schedule entry on a given day. Each subclass implements
 * DisplayProvider.get in its own way: EndTime gives the end date and time in words, UntilDate the
 * end date alone, DateSpan the length in days, AllDay a fixed label. Factory handles guide events
 * and AdHocScheduleFactory handles ad-hoc items. Once their base class has classified the entry as
 * standard or as the first, middle or end day of a span, both choose between EndTime and DateSpan.
 */
package com.sydato.android.model;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.IdiomaticDateString;
import com.sydato.android.util.ScheduleFormatDateTime;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.util.DateUtil;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public abstract class DescriptionProvider implements DisplayProvider<String> {

    /**
     * Each hook decides only from the event, because the day position is settled by the base class
     * before the hook is called.
     */
    public static class Factory extends DisplayProviderFactory<DescriptionProvider> {
        private final Context context;
        private final int hourOffset;

        public Factory(LocalDate currentDate, int hourOffset, Context context) {
            super(currentDate, hourOffset);
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        protected DescriptionProvider getEndDay(GuideEvent event) {
            if(event.getAllDay()) {
                return new DescriptionProvider.DateSpan(context, hourOffset);
            } else {
                return new DescriptionProvider.EndTime(context, hourOffset);
            }
        }

        @Override
        protected DescriptionProvider getFirstDay(GuideEvent event) {
            if(ScheduleUtil.isMultiDayEvent(hourOffset, event)) {
                return new DescriptionProvider.DateSpan(context, hourOffset);
            } else {
                return new DescriptionProvider.EndTime(context, hourOffset);
            }
        }

        @Override
        protected DescriptionProvider getMiddleDay(GuideEvent event) {
            return new DescriptionProvider.DateSpan(context, hourOffset);
        }

        @Override
        protected DescriptionProvider getStandard(GuideEvent event) {
            if(event.getAllDay()) {
                return new DescriptionProvider.DateSpan(context, hourOffset);
            } else {
                return new DescriptionProvider.EndTime(context, hourOffset);
            }
        }
    }

    /**
     * Counterpart of Factory for ad-hoc items, making the same choice for each day position.
     */
    public static class AdHocScheduleFactory extends DisplayProviderFactoryAdHocScheduleItem<DescriptionProvider> {
        private final Context context;
        private final int hourOffset;

        public AdHocScheduleFactory(LocalDate currentDate, int hourOffset, Context context) {
            super(currentDate, hourOffset);
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        public DescriptionProvider getEndDay(AdHocScheduleItem adHocScheduleItem) {
            if(adHocScheduleItem.getAllDay()) {
                return new DescriptionProvider.DateSpan(context, hourOffset);
            } else {
                return new DescriptionProvider.EndTime(context, hourOffset);
            }
        }

        @Override
        public DescriptionProvider getFirstDay(AdHocScheduleItem adHocScheduleItem) {
            if(ScheduleUtil.isMultiDayEvent(hourOffset, adHocScheduleItem)) {
                return new DescriptionProvider.DateSpan(context, hourOffset);
            } else {
                return new DescriptionProvider.EndTime(context, hourOffset);
            }
        }

        @Override
        public DescriptionProvider getMiddleDay(AdHocScheduleItem adHocScheduleItem) {
            return new DescriptionProvider.DateSpan(context, hourOffset);
        }

        @Override
        public DescriptionProvider getStandard(AdHocScheduleItem adHocScheduleItem) {
            if(adHocScheduleItem.getAllDay()) {
                return new DescriptionProvider.DateSpan(context, hourOffset);
            } else {
                return new DescriptionProvider.EndTime(context, hourOffset);
            }
        }
    }

    public static class EndTime extends DescriptionProvider {
        private final Context context;
        private final int hourOffset;

        public EndTime(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        public String get(LocalDateTime eventStartTime, LocalDateTime eventEndTime, LocalDate date, DateTimeZone guideTimezone) {
            // With no end time there is nothing to show, so null is returned; DateSpan and
            // UntilDate do the same.
            if(eventEndTime == null) {
                return null;
            }

            // new LocalDate() is today in the default time zone; it is passed as the reference day
            // along with the displayed date and the guide zone.
            return new IdiomaticDateString(context, eventEndTime, date, guideTimezone, new LocalDate(), new ScheduleFormatDateTime(), hourOffset)
                .getDateTimeStringWithWords();
        }
    }

    public static class DateSpan extends DescriptionProvider {

        private final Context context;
        private final int hourOffset;


        public DateSpan(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        public String get(LocalDateTime eventStartTime, LocalDateTime eventEndTime, LocalDate date, DateTimeZone guideTimezone) {
            if(eventEndTime == null) {
                return null;
            }

            // The count includes both ends: if getDaysBetween returns 2, the label uses 3, and
            // bounds that give 0 show 1.
            int multiDays = DateUtil.getDaysBetween(eventStartTime, eventEndTime, hourOffset) + 1;

            // multiDays is passed twice, once to pick the plural form and once as the format
            // argument.
            return context.getResources().getQuantityString(
                R.plurals.TIME_DAYS,
                multiDays,
                multiDays
            );
        }
    }

    public static class UntilDate extends DescriptionProvider {

        private final Context context;
        private final int hourOffset;

        public UntilDate(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        public String get(LocalDateTime eventStartTime, LocalDateTime eventEndTime, LocalDate date, DateTimeZone guideTimezone) {
            if(eventEndTime == null) {
                return null;
            }

            // Same inputs as EndTime, but only the date is rendered.
            return new IdiomaticDateString(context, eventEndTime, date, guideTimezone, new LocalDate(), new ScheduleFormatDateTime(), hourOffset)
                .getDateStringWithWords();
        }
    }


    public static class AllDay extends DescriptionProvider {

        private final Context context;

        public AllDay(Context context) {
            this.context = context;
        }

        @Override
        public String get(LocalDateTime eventStartTime, LocalDateTime eventEndTime, LocalDate date, DateTimeZone guideTimezone) {
            // Ignores every argument and always returns the all-day label.
            return context.getString(R.string.ALL_DAY_EVENT);
        }
    }

}
