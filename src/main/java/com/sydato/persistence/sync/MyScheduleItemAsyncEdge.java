/*
 * Runs background sync for MyScheduleItem rows over an edge built by Edges, and rebuilds reminder
 * alarms after each downward sync. One instance is created lazily and shared by the whole process.
 * Only the first getInstance call's context, session state and receiver class take effect.
 */
package com.sydato.persistence.sync;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.sync.syncables.Edge;

import java.util.List;

public class MyScheduleItemAsyncEdge extends AsyncEdge<MyScheduleItem, Edge<List<MyScheduleItem>>> {

    private static MyScheduleItemAsyncEdge ourInstance;

    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;

    private MyScheduleItemAsyncEdge(Context context, Class<? extends BroadcastReceiver> eventAlarmReceiver, Edge<List<MyScheduleItem>> edge) {
        super(context, edge);
        this.eventAlarmReceiver = eventAlarmReceiver;
    }

    /**
     * The edge comes from the shared Edges instance, so this edge uses the same preferences file
     * and timestamp keys as the version manager.
     */
    public static MyScheduleItemAsyncEdge getInstance(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        if (ourInstance == null) {
            Edges edges = Edges.get(context, sessionState);
            Edge<List<MyScheduleItem>> myScheduleItemEdge = edges.buildMyScheduleItemEdge();
            ourInstance = new MyScheduleItemAsyncEdge(context, eventAlarmReceiver, myScheduleItemEdge);
        }
        return ourInstance;
    }

    /**
     * Runs right after a successful syncLeft on the background path, so alarms match the rows just
     * pulled down.
     */
    @Override
    protected void postSyncDown() {
        ScheduleReminderUtil.updateAllAlarms(context, eventAlarmReceiver);
    }
}
