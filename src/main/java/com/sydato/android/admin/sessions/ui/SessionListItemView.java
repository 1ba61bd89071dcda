/*
 * Row view for one session in the schedule lists. It shows the session name, its time range or day
 * count, and a marker when the session changed after the guide's last publish. The guide supplies
 * the time zone and id. It is read from the hosting activity's intent once inflation finishes, so
 * binding and clicks do nothing without it. Clicking opens the session editor for the bound
 * session and guide.
 */
package com.sydato.android.admin.sessions.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.R;

import com.sydato.android.admin.sessions.activity.AdminEditSessionActivity;
import com.sydato.android.admin.sessions.util.Session;
import com.sydato.bindableadapter.Bindable;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SessionListItemView extends ChameleonGBLinearLayout implements Bindable<Session> {

    /**
     * Twelve-hour time with two-digit minutes and the AM/PM marker, for example "9:05 AM".
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("h':'mm' 'aa");

    private TextView title;
    private TextView startTime;
    private TextView endTime;
    private TextView unpublishedUpdates;

    private Session session;
    private Guide guide;

    public SessionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(unused -> onClick());
    }

    private void extractIntentExtras() {
        if (((Activity) getContext()).getIntent() == null) {
            return;
        }

        Bundle intentExtras = ((Activity) getContext()).getIntent().getExtras();
        if (intentExtras != null) {
            try {
                guide = new GuideParams(intentExtras).getGuide();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * No marker when the guide is currently published. None either when the last-publish time is
     * -1. Otherwise the marker shows when the session's last-updated time is later than that
     * millisecond value. For example, a publish at 1000 ms and an update at 2000 ms shows it.
     */
    private boolean hasUnpublishedUpdates() {
        if (GlobalsUtil.GUIDE_IS_PUBLISHED) {
            return false;
        }

        if (GlobalsUtil.GUIDE_LAST_PUBLISHED_MILLISECONDS != -1) {
            DateTime sessionLastUpdated = DateTime.parse(session.getLastUpdated());
            return sessionLastUpdated.isAfter(GlobalsUtil.GUIDE_LAST_PUBLISHED_MILLISECONDS);
        }

        return false;
    }

    private void onClick() {
        if (session == null || guide == null) {
            return;
        }

        AdminEditSessionActivity.start(getContext(), guide.getGuideId(), session);
    }

    /**
     * The views are looked up before the preview check so the layout preview still has them. Only
     * the intent read is skipped there.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.title);
        startTime = (TextView) findViewById(com.sydato.android.R.id.startTime);
        endTime = (TextView) findViewById(com.sydato.android.R.id.endTime);
        unpublishedUpdates = (TextView) findViewById(com.sydato.android.R.id.unpublishedUpdates);

        if (isInEditMode()) {
            return;
        }

        extractIntentExtras();
    }

    @Override
    public void bindObject(Session session) {
        // The session is stored before the checks. When the session or guide is null, the row's
        // texts and visibility are not changed.
        this.session = session;

        if (session == null || guide == null) {
            return;
        }

        title.setText(session.getName().getWithDefaultLocale());

        DateTime sessionStartTime = DateTime.parse(session.getStartTime()).toDateTime(guide.getSummary().dateTimeZone);
        DateTime sessionEndTime = DateTime.parse(session.getEndTime()).toDateTime(guide.getSummary().dateTimeZone);

        // Three layouts. An all-day session shows the ALL_DAY text alone. A session ending on a
        // later local day shows its start time and a day count. Any other session shows its start
        // and end times.
        if (session.isAllDay()) {
            startTime.setText(com.sydato.android.R.string.ALL_DAY);
            endTime.setVisibility(View.GONE);
        } else if (sessionEndTime.withTimeAtStartOfDay().isAfter(sessionStartTime.withTimeAtStartOfDay())) {
            startTime.setText(timeFormatter.print(sessionStartTime));

            int numDays = Days.daysBetween(sessionStartTime.toLocalDate(), sessionEndTime.toLocalDate()).getDays() + 1;
            endTime.setText(String.format(getResources().getString(com.sydato.android.R.string.TIME_DAYS_OTHER), numDays));
            endTime.setVisibility(View.VISIBLE);
        } else {
            startTime.setText(timeFormatter.print(sessionStartTime));
            endTime.setText(timeFormatter.print(sessionEndTime));
            endTime.setVisibility(View.VISIBLE);
        }

        // The marker is set after the times, using the GlobalsUtil publish state as it is at bind
        // time.
        unpublishedUpdates.setVisibility(hasUnpublishedUpdates() ? View.VISIBLE : View.GONE);
    }

}
