/*
 * Wraps one stored MyScheduleItem, either loaded by key or passed in, and applies edits to it.
 * Each edit stamps an edit timestamp on the item and writes it back through the item's own update
 * call. The syncing variant then pushes schedule changes through ScheduleSyncUtil, using the
 * context, session state and receiver class held here. The NoSync variants only write and do not
 * sync.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.ScheduleSyncUtil;
import com.sydato.sync.SystemTimestampProvider;

import java.util.concurrent.TimeUnit;

public class MyScheduleItemWrapper {
    private final Context context;
    private final BaseSessionState sessionState;
    private final MyScheduleItem myScheduleItem;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;

    /**
     * Takes a fresh version number from ScheduleSyncUtil on each call; only setHiddenNoSync stores
     * it.
     */
    private long getReceived() {
        return ScheduleSyncUtil.getNextVersion(context);
    }

    private long getTimestamp() {
        return new SystemTimestampProvider().getTimestamp();
    }

    /**
     * Pushes schedule changes using the same context, session state and receiver class that were
     * given to the constructor.
     */
    private void sync() {
        ScheduleSyncUtil.syncUp(context, sessionState, eventAlarmReceiver);
    }

    /**
     * Null when the keyed constructor finds no row for the key, or when null is passed in. The
     * other methods dereference the item, so check this first.
     */
    public boolean exists() {
        return myScheduleItem != null;
    }

    public boolean getHidden() {
        return myScheduleItem.getHidden();
    }

    public MyScheduleItem getMyScheduleItem() {
        return myScheduleItem;
    }

    /**
     * The write finishes before the sync starts.
     */
    public void setHidden(boolean hidden) {
        setHiddenNoSync(hidden);

        sync();
    }

    /**
     * Sets the hidden flag, the edit time and a new received version. If a downloaded guide has
     * this item's guide id, its product identifier is copied in; otherwise the stored identifier
     * is left as is.
     */
    public void setHiddenNoSync(boolean hidden) {
        myScheduleItem.setHidden(hidden);
        myScheduleItem.setEdited(getTimestamp());
        myScheduleItem.setReceived(getReceived());

        Guide guide = GuideSet.get().getDownloadedWithId(myScheduleItem.getGuideId());

        if (guide != null) {
            myScheduleItem.setProductIdentifier(guide.getProductIdentifier());
        }

        // update throws if the item is not attached to a DAO session.
        myScheduleItem.update();
    }

    /**
     * Converts minutes to milliseconds before storing, so 15 becomes 900000. Unlike
     * setHiddenNoSync, it leaves the received version and the product identifier unchanged.
     */
    public void setMinutesPriorNoSync(int minutes) {
        myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(minutes));
        myScheduleItem.setEdited(getTimestamp());
        myScheduleItem.update();
    }

    public MyScheduleItemWrapper(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventAlarmReceiver, long ident) {
        this.context = context;
        this.sessionState = sessionState;
        this.eventAlarmReceiver = eventAlarmReceiver;

        // Opens a new app session on each construction; the item loaded through it is attached to
        // that session, so its update calls work.
        GuidebookDatabase guidebookDatabase = new GuidebookDatabase(context);
        DaoSession session = guidebookDatabase.newAppSession();

        MyScheduleItemDao dao = session.getMyScheduleItemDao();
        this.myScheduleItem = dao.load(ident);
    }

    /**
     * The passed item is used as is; update calls on it need it to be attached to a DAO session.
     */
    public MyScheduleItemWrapper(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventAlarmReceiver, MyScheduleItem myScheduleItem) {
        this.context = context;
        this.sessionState = sessionState;
        this.myScheduleItem = myScheduleItem;
        this.eventAlarmReceiver = eventAlarmReceiver;
    }
}
