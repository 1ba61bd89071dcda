/*
 * Provides entry points for schedule sync. Each version lookup creates a new version manager. Each
 * sync call goes to the edge returned by MyScheduleItemAsyncEdge.getInstance, and only when the
 * session has a logged-in user.
 */
package com.sydato.persistence.util;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.sync.AdHocScheduleItemVersionManager;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;
import com.sydato.persistence.sync.MyScheduleItemVersionManager;

public class ScheduleSyncUtil {

    /**
     * Any counter state sits behind getNextVersion, not in this class.
     */
    public static long getAdHocScheduleItemNextVersion(Context context) {
        AdHocScheduleItemVersionManager versionManager = new AdHocScheduleItemVersionManager();
        return versionManager.getNextVersion(context);
    }

    public static long getNextVersion(Context context) {
        MyScheduleItemVersionManager versionManager = new MyScheduleItemVersionManager();
        return versionManager.getNextVersion(context);
    }

    /**
     * Does nothing for a logged-out session, so callers do not need to check the login themselves.
     */
    public static void syncDown(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> alarmReceiver) {
        if (sessionState.isUserLoggedIn()) {
            MyScheduleItemAsyncEdge edge = MyScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), sessionState, alarmReceiver);
            edge.syncDown();
        }
    }

    /**
     * Pushes local changes through the same edge, and also does nothing when the user is logged
     * out.
     */
    public static void syncUp(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> alarmReceiver) {
        if (sessionState.isUserLoggedIn()) {
            MyScheduleItemAsyncEdge edge = MyScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), sessionState, alarmReceiver);
            edge.syncUp();
        }
    }

    /**
     * Runs both directions in one call to the edge, under the same login check.
     */
    public static void syncUpDown(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> alarmReceiver) {
        if (sessionState.isUserLoggedIn()) {
            MyScheduleItemAsyncEdge edge = MyScheduleItemAsyncEdge.getInstance(context.getApplicationContext(), sessionState, alarmReceiver);
            edge.syncUpDown();
        }
    }
}
