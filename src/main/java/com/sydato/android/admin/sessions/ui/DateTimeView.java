/*
 * Combines a child date view and a child time view into one provider of a full DateTime. The
 * setters pass the same value and time zone to both children. getData joins the calendar day from
 * the date view with the hour and minute from the time view, in the date's zone. The children are
 * looked up in onFinishInflate, so the setters and getData work only after inflation.
 */
package com.sydato.android.admin.sessions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.admin.sessions.util.Provider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateTimeView extends FrameLayout implements Provider<DateTime> {
    private DateView dateView;
    private TimeView timeView;

    public DateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        dateView = (DateView) findViewById(R.id.date);
        timeView = (TimeView) findViewById(R.id.time);
    }

    public void setDateTime(DateTime dateTime) {
        dateView.setDate(dateTime);
        timeView.setTime(dateTime);
    }

    public void setTimeZone(DateTimeZone timeZone) {
        dateView.setTimeZone(timeZone);
        timeView.setTimeZone(timeZone);
    }

    @Override
    public DateTime getData() {
        // If either child has no selection, there is no full date-time to return, so the result is
        // null.
        if (dateView.getData() == null || timeView.getData() == null) {
            return null;
        }

        DateTime date = dateView.getData();
        DateTime time = timeView.getData();
        // Builds local wall-clock millis: the date's midnight, taken as UTC, plus the minutes of
        // the day. For example, 14:30 adds (14*60+30)*60000 = 52,200,000 ms. Seconds from the time
        // view are dropped.
        long localMillis = date.toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis()
                + (time.getHourOfDay() * 60L + time.getMinuteOfHour()) * 60000L;
        // Non-strict conversion turns the local millis into an instant in the date's zone, and a
        // time that falls in a daylight-saving gap is shifted instead of throwing.
        return new DateTime(date.getZone().convertLocalToUTC(localMillis, false), date.getZone());
    }
}
