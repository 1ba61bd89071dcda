/*
 * Date-time row for a session that has a start time but no end time. The left side shows the date
 * and the bold right side shows the start time. The bold-left and plain-right slots stay empty,
 * and no divider is drawn.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import android.content.Context;

import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.common.BaseGuidebookApplication;

import org.joda.time.LocalDate;

public class NoEndTime implements ViewModel {

    private final org.joda.time.LocalDate date;
    private final org.joda.time.LocalTime startTime;

    public NoEndTime(org.joda.time.LocalDate date, org.joda.time.LocalTime startTime) {
        this.date = date;
        this.startTime = startTime;
    }

    @Override
    public String getBoldLeft() {
        // This row has no bold left part.
        return null;
    }

    @Override
    public String getLeft() {
        Context context = BaseGuidebookApplication.INSTANCE;
        // Uses the application instance as context, and passes today's date, computed on each
        // call, along with the session date.
        return ScheduleUtil.getDateString(context, date, LocalDate.now());
    }

    @Override
    public String getBoldRight() {
        return Util.getTimeString(startTime);
    }

    @Override
    public String getRight() {
        // No plain right part; the start time sits in the bold right slot alone.
        return null;
    }

    @Override
    public boolean getShowDivider() {
        return false;
    }
}
