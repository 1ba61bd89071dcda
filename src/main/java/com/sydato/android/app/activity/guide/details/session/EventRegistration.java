/*
 * Changes a schedule item's registration status in memory and reads statuses back.
 * getRegistrationStatus maps a missing item or a missing status to 3, and both register and
 * unregister branch on that value. Registering sets -1 (request pending) or 1 (registered)
 * depending on login and on whether the event requires registration. Unregistering sets -2. Only
 * the direct registration path sends an analytics event.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.util.GlobalsUtil;

public class EventRegistration {

    private void trackScheduleRegistration(MyScheduleItem item) {
        AnalyticsTrackerUtil.trackEvent(
            new TrackerEventBuilder()
                .setEvent("ScheduleAdd")
                .addProperty("event_id", item.getId())
                .addProperty("guide_id", item.getGuideId())
                .addProperty("registration_required", false)
                .build(),
            GlobalsUtil.GUIDE_OWNER_ID
        );
    }

    public int getRegistrationStatus(MyScheduleItem item) {
        // 3 is the fallback for a null item or a null status.
        return item == null || item.getStatus() == null ? 3 : item.getStatus();
    }

    public void registerSession(Context context, MyScheduleItem scheduleItem, GuideEvent eventData) {

        boolean isLoggedIn = BaseSessionState.getInstance().isUserLoggedIn();
        // Read before the null check on scheduleItem, so a null eventData throws here even when
        // scheduleItem is null.
        boolean isRegistrationRequired = (eventData.getRegistrationRequired() != null && eventData.getRegistrationRequired());

        if (scheduleItem == null) {
            return;
        }

        // An item that has never had a status reads as 3 here, so it passes the check below.
        int status = getRegistrationStatus(scheduleItem);

        // status 1: registered, 2: waiting list, -1: request pending
        if (isLoggedIn && isRegistrationRequired && status != 1 && status != 2 && status != -1) {

            // Applies only to a logged-in user on a registration-required event who is not already
            // registered, waitlisted or pending.
            scheduleItem.setStatus(-1);

        } else if (!isRegistrationRequired) {

            // Events with no registration requirement are marked registered at once, whatever the
            // login state. A required event with a logged-out user, or one already at 1, 2 or -1,
            // is left unchanged.
            scheduleItem.setStatus(1);

            // Logged as "ScheduleAdd" with registration_required false, because only this branch
            // reaches here.
            trackScheduleRegistration(scheduleItem);

        }
    }

    public void unregisterSession(Context context, MyScheduleItem scheduleItem, GuideEvent eventData) {
        // Skips the write when the status is already -2. A null status reads as 3, so it is
        // overwritten.
        if (scheduleItem != null && getRegistrationStatus(scheduleItem) != -2) {
            scheduleItem.setStatus(-2);
        }
    }

    public int getRegistrationStatus(Context context, long sessionId) {
        // Opens a new database session on each call. A session id with no stored item yields 3.
        return getRegistrationStatus(new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().load(sessionId));
    }

}
