/*
 * View model for a session that fills one whole day: the left shows the date relative to today and
 * the bold right an all-day label, with no divider.
 */
package com.sydato.android.app.activity.guide.details.session.datetime;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.common.BaseGuidebookApplication;

import org.joda.time.LocalDate;

public class AllDay implements ViewModel {

    private final LocalDate date;

    public AllDay(LocalDate date) {
        this.date = date;
    }

    @Override
    public String getBoldLeft() {
        return null;
    }

    @Override
    public String getLeft() {
        Context context = BaseGuidebookApplication.INSTANCE;
        // Passes today's date as the reference, so the text is computed anew on each call.
        return ScheduleUtil.getDateString(context, date, LocalDate.now());
    }

    @Override
    public String getBoldRight() {
        return BaseGuidebookApplication.INSTANCE.getString(R.string.ALL_DAY_EVENT);
    }

    @Override
    public String getRight() {
        return null;
    }

    @Override
    public boolean getShowDivider() {
        return false;
    }
}
