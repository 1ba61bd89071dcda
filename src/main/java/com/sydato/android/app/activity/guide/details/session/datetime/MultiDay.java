/*
 * View model for a session whose start and end dates differ. Each side pairs a bold start or end
 * time, or an all-day from/to label, with a date relative to today, and the divider is shown.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.common.BaseGuidebookApplication;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class MultiDay implements ViewModel {

    private final LocalDateTime start;
    private final LocalDateTime end;
    private final boolean isAllDay;

    public MultiDay(LocalDateTime start, LocalDateTime end, boolean isAllDay) {
        this.start = start;
        this.end = end;
        this.isAllDay = isAllDay;
    }

    @Override
    public String getBoldLeft() {
        // For all-day sessions the clock time is replaced by a label; otherwise the start time is
        // formatted.
        return isAllDay ? BaseGuidebookApplication.INSTANCE.getString(R.string.ALL_DAY_FROM) : Util.getTimeString(start.toLocalTime());
    }

    @Override
    public String getLeft() {
        Context context = BaseGuidebookApplication.INSTANCE;
        // Formats the full start date-time against today's date; getRight does the same for the
        // end.
        return ScheduleUtil.getDateString(context, start, LocalDate.now());
    }

    @Override
    public String getBoldRight() {
        return isAllDay ? BaseGuidebookApplication.INSTANCE.getString(R.string.ALL_DAY_TO) : Util.getTimeString(end.toLocalTime());
    }

    @Override
    public String getRight() {
        Context context = BaseGuidebookApplication.INSTANCE;
        return ScheduleUtil.getDateString(context, end, LocalDate.now());
    }

    @Override
    public boolean getShowDivider() {
        return true;
    }
}
