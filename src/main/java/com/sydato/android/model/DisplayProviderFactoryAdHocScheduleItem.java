/*
 * Applies the same selection as DisplayProviderFactory to ad-hoc schedule items; the caller passes
 * a time zone because the standard test needs one.
 */
package com.sydato.android.model;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public abstract class DisplayProviderFactoryAdHocScheduleItem<T extends DisplayProvider> {
    protected final LocalDate currentDate;
    protected final int hourOffset;

    protected DisplayProviderFactoryAdHocScheduleItem(LocalDate currentDate, int hourOffset) {
        this.currentDate = currentDate;
        this.hourOffset = hourOffset;
    }

    /**
     * The first-day check runs before the end-day check, so a date that matches both gets
     * getFirstDay, and one that matches neither gets getMiddleDay.
     */
    private T getNonStandard(AdHocScheduleItem event) {
        if (ScheduleUtil.isFirstDay(currentDate, hourOffset, event)) {
            return getFirstDay(event);
        }
        else if (ScheduleUtil.isEndDay(currentDate, hourOffset, event)) {
            return getEndDay(event);
        }
        else {
            return getMiddleDay(event);
        }
    }

    public T get(AdHocScheduleItem event, DateTimeZone this_timezone) {
        // The standard test takes a GuideEvent, so the item is wrapped in one built with the given
        // zone; the day checks and the hooks take the item itself.
        if  (ScheduleUtil.isStandardEvent(new GuideEvent(event, this_timezone), hourOffset)) {
            return getStandard(event);
        }
        else {
            return getNonStandard(event);
        }
    }

    protected abstract T getStandard(AdHocScheduleItem event);

    protected abstract T getFirstDay(AdHocScheduleItem event);

    protected abstract T getMiddleDay(AdHocScheduleItem event);

    protected abstract T getEndDay(AdHocScheduleItem event);
}
