/*
 * Cancels or rebuilds the reminder alarms for the schedule items of one guide. A GuideProvider
 * supplies the guide's id, time zone, product identifier and whether it still exists. A
 * DaoGuideEventProvider looks up the event for each schedule item. Alarms are set and cancelled
 * through ScheduleReminderUtil against the given receiver class. Each method opens a new app
 * session to query MyScheduleItem rows, and ends with a call that handles the ad hoc alarms.
 */
package com.sydato.persistence;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.DaoGuideEventProvider;
import com.sydato.persistence.migration.GuideEventProvider;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.persistence.migration.GuideProvider;
import com.sydato.persistence.util.ScheduleReminderUtil;

import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class AlarmUpdater {

    private Context context;
    private Class<? extends BroadcastReceiver> receiver;
    private GuideProvider guideProvider;
    private GuideEventProvider guideEventProvider;
    /**
     * Set only by the id-taking constructor. cancelAll may replace it with the provider's id.
     */
    private int guideId;

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> receiver, int guideId) {
        this.context = context;
        this.receiver = receiver;
        guideProvider = new GuideGuideProvider(GuideSet.get().getDownloadedWithId(guideId));
        guideEventProvider = new DaoGuideEventProvider(this.context, this.receiver);
        this.guideId = guideId;
    }

    public AlarmUpdater(Context context, Class<? extends BroadcastReceiver> receiver, GuideProvider guideProvider) {
        this.context = context;
        this.receiver = receiver;
        this.guideProvider = guideProvider;
        guideEventProvider = new DaoGuideEventProvider(this.context, this.receiver);
    }

    /**
     * Cancels notifications for all reminders for a particular guide
     */
    public void cancelAll() {
        try {
            int providerGuideId = guideProvider.getGuideId();
            // For example, if the provider returns -1 the stored id is kept, and if it returns 12
            // the id becomes 12. If the provider throws, the stack trace is printed and the stored
            // id is used.
            guideId = providerGuideId < 0 ? guideId : providerGuideId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        QueryBuilder<MyScheduleItem> queryBuilder = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().queryBuilder();

        queryBuilder.where(MyScheduleItemDao.Properties.GuideId.eq(guideId));

        // Hidden items are included here, unlike in update.
        for (MyScheduleItem item : queryBuilder.list()) {
            ScheduleReminderUtil.cancelEventAlertAlarm(context, receiver, item.getId(), null, null);
        }

        // Called with only the context and receiver, with no guide id.
        ScheduleReminderUtil.cancelAdHocScheduleAlarms(context, receiver);
    }


    /**
     * Recreates all reminders in the future for a particular guide.
     */
    public void update() {
        QueryBuilder<MyScheduleItem> queryBuilder = new GuidebookDatabase(context).newAppSession().getMyScheduleItemDao().queryBuilder();

        WhereCondition whereGuideId = MyScheduleItemDao.Properties.GuideId.eq(guideProvider.getGuideId());
        WhereCondition whereNotHidden = MyScheduleItemDao.Properties.Hidden.eq(false);
        // Selects only non-hidden items of the provider's guide.
        queryBuilder.where(queryBuilder.and(whereGuideId, whereNotHidden, new WhereCondition[0]));

        for (MyScheduleItem item : queryBuilder.list()) {
            //cancel existing reminder
            ScheduleReminderUtil.cancelEventAlertAlarm(context, receiver, item.getId(), null, null);
            //skip if guide has been deleted
            if (!guideProvider.exists()) {
                // The old alarm has already been cancelled by this point, so the items of a
                // deleted guide are left with no alarm.
                continue;
            }

            GuideEvent guideEvent = guideEventProvider.getGuideEvent(guideProvider, item.getId());
            if (guideEvent == null || !ScheduleReminderUtil.isReminderInFuture(guideEvent, guideProvider.getDateTimeZone(), item.getPrior())) {
                continue;
            }
            // getPrior is in milliseconds. For example, 900000 ms becomes 15 minutes, with any
            // partial minute truncated.
            int reminderMinutesBefore = (int) TimeUnit.MILLISECONDS.toMinutes(item.getPrior());

            // Dates are initialised in the guide's time zone before the alarm is created from the
            // event.
            guideEvent.initDates(guideProvider.getDateTimeZone());

            Guide guide = GuideSet.get().getDownloadedWithId(guideProvider.getGuideId());
            //create new reminder
            ScheduleReminderUtil.createEventAlertAlarm(
                context,
                receiver,
                reminderMinutesBefore,
                guideEvent,
                guideProvider.getProductIdentifier(),
                guide,
                false
            );
        }

        // Ad hoc alarms are refreshed once after the loop, again with only the context and
        // receiver.
        ScheduleReminderUtil.updateAdHocScheduleAlarms(context, receiver);
    }
}
