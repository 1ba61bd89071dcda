/*
 * Records an analytics event when an activity was opened from a push notification. The event fires
 * only when the launching intent's extras hold "PushNotificationLaunched" as Boolean true, and it
 * carries the current guide and organization ids from GlobalsUtil.
 */
package com.sydato.android.util;

import android.content.Intent;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.util.GlobalsUtil;

public class NotificationUtil {

    /**
     * Used only as the log tag for the debug line below.
     */
    private static String NOTFICATION_TRACKING_LOG_TAG = "PUSH NOTIFICATION TRACKING";

    public static void trackEventPushNotificationLaunched(Intent intentLaunchedActivity) {
        if (intentLaunchedActivity == null || intentLaunchedActivity.getExtras() == null) {
            return;
        }

        // Track if activity was launched via push notification
        if (intentLaunchedActivity.getExtras().get("PushNotificationLaunched") != null && (
                intentLaunchedActivity.getExtras().get("PushNotificationLaunched") instanceof Boolean)) {
            // Only a real Boolean true counts. A false value, a missing key or a value of another
            // type, such as the string "true", sends no event.
            if ((Boolean) intentLaunchedActivity.getExtras().get("PushNotificationLaunched")) {
                // Logs the launched activity's short class name when the intent names a component,
                // and fixed fallback text otherwise.
                LogUtil.d(NOTFICATION_TRACKING_LOG_TAG, intentLaunchedActivity.getComponent() != null && intentLaunchedActivity.getComponent().getShortClassName() != null ? intentLaunchedActivity.getComponent().getShortClassName()
                                                : "unabled to calling class");

                // The ids are read from GlobalsUtil at call time, so they reflect whichever guide
                // is loaded when the activity starts.
                AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                        .setEvent("PushNotificationLaunched")
                        .addProperty("guide_id", GlobalsUtil.GUIDE_ID)
                        .addProperty("organization_id", GlobalsUtil.GUIDE_OWNER_ID)
                        .build());
            }
        }
    }
}
