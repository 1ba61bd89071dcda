/*
 * Picks the DisplayProvider for a guide event relative to currentDate. get first asks ScheduleUtil
 * whether the event is standard. Only if it is not does the date get classified as the first, end
 * or middle day, and the matching subclass hook is called.
 */
package com.sydato.android.model;

import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.persistence.guide.GuideEvent;

import org.joda.time.LocalDate;

public abstract class DisplayProviderFactory<T extends DisplayProvider> {
    protected final LocalDate currentDate;
    protected final int hourOffset;

    protected DisplayProviderFactory(LocalDate currentDate, int hourOffset) {
        this.currentDate = currentDate;
        this.hourOffset = hourOffset;
    }

    /**
     * Order matters: a date that counts as both first and end day goes to getFirstDay, and a date
     * that matches neither falls through to getMiddleDay.
     */
    private T getNonStandard(GuideEvent event) {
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

    public T get(GuideEvent event) {
        if  (ScheduleUtil.isStandardEvent(event, hourOffset)) {
            return getStandard(event);
        }
        else {
            return getNonStandard(event);
        }
    }

    protected abstract T getStandard(GuideEvent event);

    protected abstract T getFirstDay(GuideEvent event);

    protected abstract T getMiddleDay(GuideEvent event);

    protected abstract T getEndDay(GuideEvent event);
}
