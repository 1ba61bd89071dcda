/*
 * Starts a sync of ad hoc schedule items down, up, or both ways through the
 * AdHocScheduleItemAsyncEdge instance. It does so only while the session state reports a logged-in
 * user; otherwise each call does nothing.
 */
package com.sydato.android.schedule.adhoc.util;

import android.content.Context;

import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.sync.AdHocScheduleItemAsyncEdge;

public class AdHocScheduleUtil {

    public static void syncDown(Context context) {
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            // The application context is passed rather than the caller's, so a short-lived
            // Activity context is not handed to the sync edge.
            AdHocScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), BaseSessionState.getInstance(), EventAlertAlarm.class).syncDown();
        }
    }

    public static void syncUp(Context context) {
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AdHocScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), BaseSessionState.getInstance(), EventAlertAlarm.class).syncUp();
        }
    }

    public static void syncUpDown(Context context) {
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            AdHocScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), BaseSessionState.getInstance(), EventAlertAlarm.class).syncUpDown();
        }
    }
}
