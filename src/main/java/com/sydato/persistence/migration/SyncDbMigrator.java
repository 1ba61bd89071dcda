/*
 * Moves legacy "tasks" and "myalerts" rows into the sync schema and then pushes the result up.
 * Tasks become a to-do list, details, item, content and rank per task; alerts become schedule
 * items and, when still ahead, re-armed reminder alarms. Each table is dropped only after all its
 * rows are copied, so a failure leaves it in place. Guides, events, timestamps and ids come from
 * injected providers, and sync runs after both steps.
 */
package com.sydato.persistence.migration;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.Alert;
import com.sydato.persistence.AlertDao;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.DaoMaster;
import com.sydato.persistence.DaoSession;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.Task;
import com.sydato.persistence.TaskDao;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.util.ScheduleReminderUtil;
import com.sydato.persistence.util.ScheduleSyncUtil;
import com.sydato.persistence.util.TodoUtil;
import com.sydato.sync.syncables.TimestampProvider;

import java.util.List;

import org.greenrobot.greendao.database.Database;

public class SyncDbMigrator {

    private final DaoSession daoSession;
    private final Context context;
    private final Database database;
    private final BaseSessionState sessionState;
    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;

    private final GUIDGenerator guidGenerator;
    private final GuideSetProvider guideSetProvider;
    private final GuideEventProvider guideEventProvider;
    private final TimestampProvider timestampProvider;

    public SyncDbMigrator(Context context, BaseSessionState sessionState, Database database, GuideSetProvider guideSetProvider, TimestampProvider timestampProvider, GUIDGenerator guidGenerator, GuideEventProvider guideEventProvider, Class<? extends BroadcastReceiver> eventAlarmReceiver) {
        this.context = context;
        this.sessionState = sessionState;
        this.database = database;

        // Opens a session over the supplied database so the legacy and new DAOs share it.
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

        this.guideSetProvider = guideSetProvider;
        this.timestampProvider = timestampProvider;
        this.guidGenerator = guidGenerator;
        this.guideEventProvider = guideEventProvider;
        this.eventAlarmReceiver = eventAlarmReceiver;
    }

    /**
     * Any exception ends the loop through the catch below, skips the drop and leaves the rows
     * already inserted in place.
     */
    private void migrateAlertTable() {
        org.greenrobot.greendao.AbstractDao alertDao = daoSession.getAlertDao();
        org.greenrobot.greendao.AbstractDao myScheduleItemDao = daoSession.getMyScheduleItemDao();

        try {
            List<Alert> alertList = alertDao.loadAll();

            // The provider is reused while consecutive alerts share a product identifier, which
            // also lets the event provider keep its cached DAO.
            GuideProvider currentGuideProvider = null;
            String lastProductIdentifier = null;
            for (Alert alert : alertList) {
                // A null product identifier throws here and aborts the whole alert migration
                // through the outer catch.
                if (!alert.getProductIdentifier().equals(lastProductIdentifier)) {
                    currentGuideProvider = new GuideGuideProvider(guideSetProvider.get(alert.getProductIdentifier()));
                    if (!currentGuideProvider.exists()) {
                        // the cached provider no longer matches the last product identifier
                        lastProductIdentifier = null;
                        continue;
                    } else {
                        lastProductIdentifier = alert.getProductIdentifier();
                    }
                }

                // A non-numeric event id string throws NumberFormatException and ends the
                // migration the same way; a missing event is skipped silently.
                GuideEvent guideEvent = guideEventProvider.getGuideEvent(currentGuideProvider, Long.valueOf(alert.getEventIdString()));
                if (guideEvent != null) {
                    // The alert time is passed as the reminder lead in minutes.
                    MyScheduleItem myScheduleItem = new MyScheduleItemCreator(alert.getAlertTime(), guideEvent, currentGuideProvider, timestampProvider, 1).toMyScheduleItem();
                    myScheduleItemDao.insertOrReplace(myScheduleItem);

                    // Only reminders whose fire time lies in the guide's time zone future get an
                    // alarm; past ones are migrated without one.
                    if (ScheduleReminderUtil.isReminderInFuture(guideEvent, currentGuideProvider.getDateTimeZone(), myScheduleItem.getPrior())) {
                        ScheduleReminderUtil.createEventAlertAlarm(context, eventAlarmReceiver, alert, currentGuideProvider.getDateTimeZone().toTimeZone(), currentGuideProvider.getGuideId(), false);
                    }
                }
            }
            // Reached only when every alert was processed without an exception.
            AlertDao.dropTable(database, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each task is copied into five to-do records; tasks whose guide cannot be found are skipped.
     */
    private void migrateTaskTable() {
        org.greenrobot.greendao.AbstractDao taskDao = daoSession.getTaskDao();
        org.greenrobot.greendao.AbstractDao todoListDao = daoSession.getTodoListDao();
        org.greenrobot.greendao.AbstractDao todoListDetailsDao = daoSession.getTodoListDetailsDao();
        org.greenrobot.greendao.AbstractDao todoItemDao = daoSession.getTodoItemDao();
        org.greenrobot.greendao.AbstractDao todoItemContentDao = daoSession.getTodoItemContentDao();
        org.greenrobot.greendao.AbstractDao todoItemRankDao = daoSession.getTodoItemRankDao();

        try {
            List<Task> tasks = taskDao.loadAll();

            // Skipped tasks do not use a rank, so migrated tasks get 0, 1, 2 in load order.
            int rank = 0;
            for (Task task : tasks) {
                GuideGuideProvider taskGuideProvider = new GuideGuideProvider(guideSetProvider.get(task.getProductIdentifier()));
                if (!taskGuideProvider.exists()) {
                    continue;
                }
                TaskMigration taskMigration = new TaskMigration(
                        task,
                        taskGuideProvider,
                        timestampProvider,
                        guidGenerator,
                        rank,
                        1);

                // Every task of the same guide writes the same list and details ids, so those rows
                // are replaced rather than duplicated.
                todoListDao.insertOrReplace(taskMigration.toTodoList());
                todoListDetailsDao.insertOrReplace(taskMigration.toTodoListDetails());
                todoItemDao.insertOrReplace(taskMigration.toTodoItem());
                todoItemContentDao.insertOrReplace(taskMigration.toTodoItemContent());
                todoItemRankDao.insertOrReplace(taskMigration.toTodoItemRank());
                rank++;
            }

            // Dropped only when all tasks were copied without an exception.
            TaskDao.dropTable(database, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Pushes the migrated to-do and schedule data up to the server side.
     */
    private void sync() {
        TodoUtil.syncUp(context, sessionState);
        ScheduleSyncUtil.syncUp(context, sessionState, eventAlarmReceiver);
    }

    /**
     * Tasks are migrated before alerts; each step runs only if its legacy table is still present,
     * so a dropped table is not migrated twice.
     */
    public void migrateToSyncDb() {
        if (Utils.tableExists(database, "tasks")) {
            migrateTaskTable();
        }
        if (Utils.tableExists(database, "myalerts")) {
            migrateAlertTable();
        }

        // Runs even when neither legacy table existed or a migration step failed.
        sync();
    }
}
