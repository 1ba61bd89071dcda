/*
 * Builds the app-wide guide list from the guide bundle directories on disk and keeps it current by
 * reacting to event bus messages about saves, progress, cancellations, deletions, open dates and
 * space relations. At construction, valid bundles become items, and any whose database check fails
 * are skipped. Per-space filtered sets register as listeners keyed by space uid; each add(Guide)
 * and removal here is forwarded to the listeners for the spaces in the guide's relation. While a
 * guide is being saved it appears as a downloading placeholder, which is replaced on completion or
 * dropped on failure.
 */
package com.sydato.persistence.guideset;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;

import androidx.annotation.NonNull;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.GuideDatabaseErrorHandler;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.InvalidGuideBundle;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideDownloadCanceledEvent;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;
import com.sydato.persistence.events.GuideSaveProgress;
import com.sydato.persistence.events.GuideSaveStarted;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.events.GuideSizeReceived;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.guideset.guide.GuideSummary;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.migration.Utils;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.util.CrashlyticsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.database.StandardDatabase;

public class MasterGuideSet extends GuideSet {

    /**
     * Callbacks through which the master mirrors its changes into a per-space subset.
     */
    interface FilteredListener {

        void add(GuideSetItem toAdd);

        void add(Guide toAdd);

        void removeByProductIdentifier(String productIdentifier);

        void clear();

        void sortGuides();

    }

    private final Context context;
    private final GuideToSpaceRelationWrapper guideToSpaceRelationWrapper;
    private final Class<? extends BroadcastReceiver> eventReminderReceiver;
    /**
     * Holds one listener per space uid; a second registration for the same uid replaces the first.
     */
    private final Map<String, FilteredListener> listeners = new HashMap<>();

    MasterGuideSet(Context context, BaseSessionState sessionState, Class<? extends BroadcastReceiver> eventReminderReceiver) {

        super(context, sessionState);

        this.context = context;
        this.eventReminderReceiver = eventReminderReceiver;
        guideToSpaceRelationWrapper = new GuideToSpaceRelationWrapper(context);

        // Subscribes the onEvent handlers below; the sticky post is kept by the bus, so
        // subscribers that register later still receive it.
        EventBus.getDefault().register(this);
        new GuideSetUpdated().postSticky();

        File[] guideFiles = GuideBundle.getGuideBundleDirectories(context);
        for (File internalGuideFile : guideFiles) {
            // Only directories are treated as guide bundles, and each directory's name is used as
            // the guide id.
            if(internalGuideFile.isDirectory()) {

                GuideBundle bundle = GuideBundleFactory.get(internalGuideFile.getName(), context);

                String databasePath = Guide.getDatabasePath(bundle);
                boolean isDatabaseCorrupt = checkDatabaseCorruption(internalGuideFile.getName(), databasePath);

                // A guide is listed only if its database passes the check and the bundle loaded as
                // a valid one.
                if(!isDatabaseCorrupt && bundle != null && !(bundle instanceof InvalidGuideBundle)) {
                    GuideSummary guideSummary = new GuideSummary(internalGuideFile.getName(), context, eventReminderReceiver);
                    Guide guide = new Guide(bundle, guideSummary, (Application)context.getApplicationContext(), eventReminderReceiver);
                    // Appends directly, bypassing add(Guide), so there is no per-item sort,
                    // listener forwarding or GuideSetUpdated event; one sort follows the loop.
                    guides.add(new GuideSetItem(guide));
                }
            }
        }
        sortGuides();
    }

    /**
     * Returns true if the database file is missing, cannot be read or written, fails to open, has
     * two or fewer tables, or is reported corrupted; a guide that is already downloading is not
     * checked and returns false.
     */
    private boolean checkDatabaseCorruption(String guideId, String databasePath) {
        boolean isConnected = true;
        boolean isCorrupt = false;
        GuideDatabaseErrorHandler errorHandler = GuideDatabaseErrorHandler.newInstance(context, this.eventReminderReceiver);
        if(!isGuideDownloading(guideId)) {
            File file = new File(databasePath);
            if (!file.exists()) {
                CrashLogger.setString("DATABASE_EX","Database file missing for : " + databasePath);
                CrashLogger.logException(new FileNotFoundException());
                isConnected = false;
                isCorrupt = true;
            } else {
                boolean isReadable = file.setReadable(true);
                boolean isWritable = file.setWritable(true);
                // Flags the file only when both read and write fail; a file that can be read but
                // not written goes on to the open step.
                if (!file.canRead() && !file.canWrite()) {
                    CrashLogger.setString("DATABASE_EX","Database file permission error for : " + databasePath + " read = " + file.canRead() + " " + isReadable + " write = " + file.canWrite() + " " + isWritable);
                    CrashLogger.logException(new IllegalAccessException());
                    isConnected = false;
                    isCorrupt = true;
                }
            }
            if(isConnected) {
                SQLiteDatabase dbToCheck;
                try {
                    GuideDatabase oldGuideDB = new GuideDatabase(databasePath, this.context, this.eventReminderReceiver);
                    dbToCheck = ((StandardDatabase) oldGuideDB.getSession().getDatabase()).getSQLiteDatabase();
                } catch (SQLiteException e) {
                    CrashLogger.logException(e);
                    e.printStackTrace();
                    // A failure to open counts as corruption at once, and the table count is
                    // skipped.
                    return true;
                }
                int tableCount = Utils.tableCount(dbToCheck);
                //Two or fewer tables means the guide's own tables are missing
                if(tableCount <= 2) {
                    CrashLogger.log("Database file missing tables for : " + databasePath);
                    isCorrupt = true;
                } else if (errorHandler.isCorrupted(dbToCheck)) {
                    isCorrupt = true;
                    SQLiteDatabaseCorruptException e = new SQLiteDatabaseCorruptException();
                    CrashlyticsUtil.sendDatabaseDebugReportForEvent(dbToCheck, e, 0L, 0L);
                    errorHandler.resolveCorruption(dbToCheck);
                }
            }
        }
        return isCorrupt;
    }

    /**
     * Collects the registered listeners for the spaces in the guide's relation, in the relation's
     * order; spaces with no registered subset are skipped, and a guide with no relation gives an
     * empty list.
     */
    private List<FilteredListener> getListenersForProdId(String productIdentifier) {
        List<FilteredListener> listeners = new ArrayList<>();
        GuideToSpaceRelation relation = this.guideToSpaceRelationWrapper.getRelation(productIdentifier);
        if (relation != null) {
            for (String space : relation.getSpaces()) {
                if (this.listeners.containsKey(space)) {
                    listeners.add(this.listeners.get(space));
                }
            }
        }
        return listeners;
    }

    @Override
    protected synchronized void add(Guide toAdd) {
        super.add(toAdd);
        // Listeners are notified after the master's own add and sort, then a sticky
        // GuideSetUpdated announces the change.
        for (FilteredListener listener : getListenersForProdId(toAdd.getProductIdentifier())) {
            listener.add(toAdd);
        }
        new GuideSetUpdated().postSticky();
    }

    /**
     * Registers a subset and seeds it with every current item whose relation names the space,
     * passing the same GuideSetItem objects in the master's sorted order.
     */
    void addFilteredListener(@NonNull String spaceUid, @NonNull FilteredListener listener) {
        this.listeners.put(spaceUid, listener);

        for (GuideSetItem item : this.guides) {
            GuideToSpaceRelation relation = this.guideToSpaceRelationWrapper.getRelation(item.getGuide().getProductIdentifier());
            if (relation != null && relation.hasSpace(spaceUid)) {
                listener.add(item);
            }
        }

    }

    public Class<? extends BroadcastReceiver> getEventReminderReceiver() {
        return eventReminderReceiver;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideSaveStarted saveStarted) {
        // Adds a placeholder for the guide being saved; the progress and size handlers update it
        // until completion replaces it.
        GuideDownloading toAdd = new GuideDownloading(saveStarted.getGuideDetails(), context, eventReminderReceiver);

        // Removing first keeps a single entry per product identifier if a save restarts; this
        // one-argument remove posts a Removed event.
        remove(saveStarted.productIdentifier);
        add(toAdd);
    }

    @Override
    protected synchronized void remove(String productIdentifier, boolean sendEvent) {
        for (FilteredListener listener : getListenersForProdId(productIdentifier)) {
            listener.removeByProductIdentifier(productIdentifier);
        }
        super.remove(productIdentifier, sendEvent);
    }

    void updateAlarms() {
        for (Guide guide : this) {
            new AlarmUpdater(context, eventReminderReceiver, new GuideGuideProvider(guide)).update();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideSaveFailed event) {
        // Drops the placeholder, from the master and its subsets, and posts a Removed event before
        // the bundle files are deleted.
        remove(event.productIdentifier, true);

        GuideBundle.deleteGuide(event.productIdentifier, context);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideSaveComplete event) {

        // Removes the placeholder without an event, because the finished guide replaces it at once
        // and add posts GuideSetUpdated.
        remove(event.guide.getProductIdentifier(), false);
        add(event.guide);
        if(context != null) {
            //Set Alarms
            new AlarmUpdater(context, eventReminderReceiver, new GuideGuideProvider(event.guide)).update();
            TodoUtil.createTodoListIfNull(context,sessionState, true);
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideSizeReceived event) {
        // Applies only while the entry is still a downloading placeholder; a finished guide, an
        // unknown identifier or a null one is ignored.
        Guide guide = get(event.productIdentifier);

        if (guide instanceof GuideDownloading) {
            ((GuideDownloading) guide).setSize(event.size);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideSaveProgress event) {
        Guide guide = get(event.productIdentifier);

        if (guide instanceof GuideDownloading) {
            ((GuideDownloading)guide).setDownloaded(event.downloaded);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideUtil.GuideOpenDateUpdatedEvent event) {
        // Open dates drive the comparator, so the master and every registered subset re-sort
        // before a sticky GuideOrderUpdatedEvent is posted.
        sortGuides();
        for (FilteredListener listener : this.listeners.values()) {
            listener.sortGuides();
        }
        new GuideUtil.GuideOrderUpdatedEvent().postSticky();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideDownloadCanceledEvent event) {
        // This one-argument remove also posts a sticky Removed event and removes the guide from
        // matching subsets.
        remove(event.productIdentifier);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(GuideDeleted event) {
        remove(event.productIdentifier);
    }

    /**
     * A space to guide relation has been updated, retrieve to see if it contains any of our filtered spaces
     *
     * @param event the event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(@NonNull GuideToSpaceRelationWrapper.GuideToSpaceRelationUpdatedEvent event) {
        // Only a space with a registered subset is rebuilt; relation changes for other spaces are
        // ignored.
        if (!this.listeners.containsKey(event.spaceUid)) {
            return;
        }
        FilteredListener listener = this.listeners.get(event.spaceUid);
        // The subset is cleared and refilled from the master list instead of patched, so both
        // added and removed relations are picked up; items are shared in master order.
        listener.clear();
        List<GuideToSpaceRelation> relations = this.guideToSpaceRelationWrapper.getRelationsForSpace(event.spaceUid);
        Set<String> productIdentifiers = new HashSet<>();
        for (GuideToSpaceRelation relation : relations) {
            productIdentifiers.add(relation.getProductIdentifier());
        }
        for (GuideSetItem guide : this.guides) {
            if (productIdentifiers.contains(guide.getGuide().getProductIdentifier())) {
                listener.add(guide);
            }
        }
        // Posted without sticky, unlike the other GuideSetUpdated posts here, so only current
        // subscribers receive it.
        new GuideSetUpdated().post();
    }

}
