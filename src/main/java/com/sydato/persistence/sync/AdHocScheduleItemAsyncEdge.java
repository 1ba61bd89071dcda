/*
 * Runs background sync for ad hoc schedule items over an edge built by Edges, and refreshes
 * reminder alarms after each downward sync. One instance is created lazily and then shared by the
 * whole process. Only the first getInstance call's context, session state and receiver class take
 * effect; later calls return the cached instance and ignore their arguments.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.sync.syncables.Edge;

import java.util.List;

public class AdHocScheduleItemAsyncEdge extends AsyncEdge<AdHocScheduleItem, Edge<List<AdHocScheduleItem>>> {

    private static AdHocScheduleItemAsyncEdge ourInstance;

    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;

    private AdHocScheduleItemAsyncEdge(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver, Edge<List<AdHocScheduleItem>> edge) {
        super(context, edge);
        this.eventAlarmReceiver = eventAlarmReceiver;
    }

    /**
     * The edge is built only once, through the shared Edges instance, so all callers sync against
     * the same nodes and timestamps.
     */
    public static AdHocScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        if (ourInstance == null) {
            Edges edges = Edges.get(context, sessionState);
            Edge<List<AdHocScheduleItem>> adHocScheduleItemEdge = edges.buildAdHocScheduleItemEdge();
            ourInstance = new AdHocScheduleItemAsyncEdge(context, eventAlarmReceiver, adHocScheduleItemEdge);
        }
        return ourInstance;
    }

    /**
     * Runs on the task's background path right after syncLeft succeeds, so alarms are rebuilt from
     * the items just pulled down.
     */
    @Override
    protected void postSyncDown() {
        ScheduleReminderUtil.updateAllAlarms(context, eventAlarmReceiver);
    }
}
