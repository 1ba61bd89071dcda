/*
 * Produces the start-time label for a schedule entry on a given day. The two factories take either
 * a guide event or an ad hoc item and return one of three providers for its first, middle, end or
 * standard day. Time formats the start through ScheduleUtil. AllDay returns a fixed resource
 * string. Ending picks between two resource strings by comparing the end date with the day shown.
 * Each provider keeps the Context handed to its factory and uses it later to resolve strings.
 */
package com.sydato.android.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * Subclasses add no shared state; each decides from start, end, the current day and the time zone
 * what text get returns.
 */
public abstract class StartTimeStringProvider implements DisplayProvider<String> {
    /**
     * Factory for guide events; today and dayOffset go to the base factory, and the hourOffset
     * passed to Time is inherited from that base rather than declared here.
     */
    public static class Factory extends DisplayProviderFactory<StartTimeStringProvider> {
        private final Context context;

        public Factory(@NonNull LocalDate today, int dayOffset, @NonNull Context context) {
            super(today, dayOffset);
            this.context = context;
        }

        @Override
        public @NonNull StartTimeStringProvider getEndDay(GuideEvent guideEvent) {
            // An all-day event keeps the all-day label on its last day, while a timed one gets
            // Ending, which labels by end date rather than by start time.
            if (guideEvent.getAllDay()) {
                return new AllDay(context);
            }
            else {
                return new StartTimeStringProvider.Ending(context);
            }
        }

        @Override
        public @NonNull StartTimeStringProvider getFirstDay(GuideEvent guideEvent) {
            if (guideEvent.getAllDay()) {
                return new AllDay(context);
            }
            else {
                return new Time(context, hourOffset);
            }
        }

        @Override
        public @NonNull StartTimeStringProvider getMiddleDay(GuideEvent guideEvent) {
            // Middle days get AllDay even for timed events, because the allDay flag is not checked
            // on this path.
            return new AllDay(context);
        }

        @Override
        public @NonNull StartTimeStringProvider getStandard(GuideEvent guideEvent) {
            if (guideEvent.getAllDay()) {
                return new AllDay(context);
            }
            else {
                return new Time(context, hourOffset);
            }
        }
    }

    /**
     * Applies the same choice for each day position as Factory, reading the allDay flag from the
     * ad hoc item instead of a guide event.
     */
    public static class AdHocScheduleFactory extends DisplayProviderFactoryAdHocScheduleItem<StartTimeStringProvider> {
        private final Context context;

        public AdHocScheduleFactory(@NonNull LocalDate today, int dayOffset, @NonNull Context context) {
            super(today, dayOffset);
            this.context = context;
        }

        @Override
        public @NonNull StartTimeStringProvider getEndDay(AdHocScheduleItem adHocScheduleItem) {
            if (adHocScheduleItem.getAllDay()) {
                return new AllDay(context);
            }
            else {
                return new Ending(context);
            }
        }

        @Override
        public @NonNull StartTimeStringProvider getFirstDay(AdHocScheduleItem adHocScheduleItem) {
            if (adHocScheduleItem.getAllDay()) {
                return new AllDay(context);
            }
            else {
                return new Time(context, hourOffset);
            }
        }

        @Override
        public @NonNull StartTimeStringProvider getMiddleDay(AdHocScheduleItem adHocScheduleItem) {
            // As in Factory, middle days ignore the allDay flag.
            return new AllDay(context);
        }

        @Override
        public @NonNull StartTimeStringProvider getStandard(AdHocScheduleItem adHocScheduleItem) {
            if (adHocScheduleItem.getAllDay()) {
                return new AllDay(context);
            }
            else {
                return new Time(context, hourOffset);
            }
        }
    }


    /**
     * Formats only the start through ScheduleUtil with the stored Context; end, currentDay and
     * timeZone do not affect the result.
     */
    public static class Time extends StartTimeStringProvider {
        private Context context;
        private int hourOffset;

        public Time(Context context, int hourOffset) {
            this.context = context;
            this.hourOffset = hourOffset;
        }

        @Override
        public String get(@NonNull LocalDateTime start, @NonNull LocalDateTime end, @NonNull LocalDate currentDay, @NonNull DateTimeZone timeZone) {
            return ScheduleUtil.getDateTimeString(context, start);
        }
    }

    /**
     * Returns the same resource string for every input, so the dates passed to get have no effect.
     */
    public static class AllDay extends StartTimeStringProvider {
        private final Context context;

        public AllDay(Context context) {
            this.context = context;
        }

        @Override
        public String get(@NonNull LocalDateTime start, @NonNull LocalDateTime end, @NonNull LocalDate currentDay, @NonNull DateTimeZone timeZone) {
            return context.getString(R.string.ALL_DAY_EVENT);
        }
    }

    public static class Ending extends StartTimeStringProvider {
        private Context context;

        public Ending(Context context) {
            this.context = context;
        }

        @Override
        public String get(@NonNull LocalDateTime start, @NonNull LocalDateTime end, @NonNull LocalDate currentDay, @NonNull DateTimeZone timeZone) {
            // Only the date part of end is compared: an end at 23:00 on currentDay yields
            // EVENT_ENDING_TODAY, while any other end date, earlier or later, yields
            // EVENT_ENDING_TOMORROW.
            if (end.toLocalDate().equals(currentDay)) {
                return context.getString(R.string.EVENT_ENDING_TODAY);
            }
            else {
                return context.getString(R.string.EVENT_ENDING_TOMORROW);
            }
        }
    }
}
