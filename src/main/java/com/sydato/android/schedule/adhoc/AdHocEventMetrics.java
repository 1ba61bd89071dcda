/*
 * Sends schedule analytics events through AnalyticsTrackerUtil. One event records a meeting link
 * being copied or tapped, tagged with the guide, the current user and an optional schedule item.
 * The other records a named event with the guide id and, when a start date is given, its hour of
 * day, and is attributed to the guide owner.
 */
package com.sydato.android.schedule.adhoc;

import androidx.annotation.Nullable;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.models.User;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Date;

import org.joda.time.DateTime;

public class AdHocEventMetrics {

    public void onExternalLinkFollowed(int guideId, @Nullable Integer scheduleItemId, Method method) {
        TrackerEventBuilder builder = new TrackerEventBuilder()
                .setEvent("MeetingExternalLinkFollowed")
                .addProperty("guide_id", guideId)
                .addProperty("method", method.value);
        // When no user is signed in, the guide_user_id property is left out.
        User user = GlobalsUtil.CURRENT_USER;
        if (user != null) {
            builder.addProperty("guide_user_id", user.getLegacyUserId());
        }
        if (scheduleItemId != null) {
            builder.addProperty("personal_schedule_item_id", scheduleItemId);
        }
        AnalyticsTrackerUtil.trackEvent(builder.build());
    }

    public void trackAdHocEvent(long guideId, String eventName, Date startDate) {
        TrackerEvent event = new TrackerEventBuilder()
            .setEvent(eventName)
            .addProperty("guide_id", guideId)
            .build();

        if (event != null) {
            if (startDate != null) {
                // Joda converts the Date in the default time zone, so a 14:30 local start records
                // an hour_of_day of 14.
                event.addProperty("hour_of_day", getHourOfDay(new DateTime(startDate)));
            }

            AnalyticsTrackerUtil.trackEvent(event, GlobalsUtil.GUIDE_OWNER_ID);
        }
    }

    private int getHourOfDay(DateTime dateTime) {
        return dateTime.getHourOfDay();
    }

    public enum Method {
        COPIED("copied"),
        TAPPED("tapped");

        /**
         * This lowercase string is what gets sent as the method property.
         */
        private final String value;
        Method(String value) {
            this.value = value;
        }
    }
}
