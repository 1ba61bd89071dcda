/*
 * Adds an event to the user's schedule, or shows a hidden one again, on a background AsyncTask.
 * The task stores the item with its alert offset, registers the session, replaces the event's
 * alert alarm, records the session id for the feed, syncs the schedule and posts an update on the
 * EventBus. The DAOs are obtained in the task's constructor on the calling thread, and the
 * database work runs in doInBackground.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.sydato.android.app.activity.guide.details.session.EventRegistration;
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent;
import com.sydato.android.app.receiver.EventAlertAlarm;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.android.util.FeedUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.MyScheduleItemDao;
import com.sydato.persistence.MyScheduleItemWrapper;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.migration.GuideProvider;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MySchedulesModifier {
    /**
     * minutesPrior becomes the task's alertValue, the alert offset in minutes before the event
     * start.
     */
    public static void addMySchedule(
            MyScheduleItem myScheduleItem,
            GuideEvent event,
            Context context,
            GuideProvider guideProvider,
            int minutesPrior) {
        new AsyncMyScheduleItemAdd(context, myScheduleItem, event, guideProvider, minutesPrior).execute();
    }

    private static class AsyncMyScheduleItemAdd extends AsyncTask<Void, Void, Void> {
        private final Context context;
        private final MyScheduleItem myScheduleItem;
        private final GuideEvent event;
        private final GuideProvider guideProvider;
        private final GuideEventDao guideEventDao;
        private final MyScheduleItemDao myScheduleItemDao;
        private final int alertValue;

        public AsyncMyScheduleItemAdd(
                Context context,
                @NonNull MyScheduleItem myScheduleItem,
                @NonNull GuideEvent event,
                @NonNull GuideProvider guideProvider,
                int alertValue) {
            this.context = context;

            this.myScheduleItem = myScheduleItem;
            this.event = event;
            this.guideProvider = guideProvider;
            // The guide event DAO comes from the downloaded guide whose id matches the provider;
            // the schedule DAO comes from a new app database session.
            guideEventDao = GuideSet.get().getDownloadedWithId(guideProvider.getGuideId())
              .getDatabase(context).getSession().getGuideEventDao();
            myScheduleItemDao =
              new GuidebookDatabase(context)
                .newAppSession()
                .getMyScheduleItemDao();

            this.alertValue = alertValue;
        }

        @Override
        protected Void doInBackground(Void... params) {

            EventRegistration reg = new EventRegistration();
            Long insertId = 0L;

            // A null id means the item has not been stored yet.
            if (myScheduleItem.getId() == null) { // new item, not yet stored
                // Stored in milliseconds, for example 15 minutes gives 900000.
                myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(alertValue));
                reg.registerSession(context, myScheduleItem, event);

                // insertId keeps the value returned by the insert so a result of -1 can suppress
                // the alarm.
                insertId = myScheduleItemDao.insertOrReplace(myScheduleItem);
                MyScheduleItemWrapper myScheduleItemWrapper = new MyScheduleItemWrapper(
                        context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem);
                myScheduleItemWrapper.setMinutesPriorNoSync(alertValue);

            } else { // the item exists
                // An existing item is unhidden and its old alert alarm is cancelled before a new
                // one is created below; insertId stays 0 on this path.
                myScheduleItem.setHidden(false);
                myScheduleItem.setPrior(TimeUnit.MINUTES.toMillis(alertValue));
                reg.registerSession(context, myScheduleItem, event);
                myScheduleItemDao.insertOrReplace(myScheduleItem);
                MyScheduleItemWrapper wrapper = new MyScheduleItemWrapper(
                        context, BaseSessionState.getInstance(), EventAlertAlarm.class, myScheduleItem);
                wrapper.setHiddenNoSync(false);
                ScheduleUtil.cancelEventAlertAlarm(
                    context,
                    event.getId(),
                    event.getName(),
                    guideProvider.getProductIdentifier()
                );
            }

            // Create the alarm for the event unless the insert failed.
            if (insertId != -1) {
                // The alarm is skipped only when the insert returned -1, so the existing-item path
                // always creates one.
                ScheduleUtil.createEventAlarm(
                  context,
                  event.getId().intValue(),
                  event.getName(),
                  guideProvider.getProductIdentifier(),
                  event.getUserZonedLocalStartTime().toDate(),
                  alertValue,
                  guideProvider.getGuideId(),
                  false);
            }

            FeedUtil.addMyScheduleSessionId(context, myScheduleItem.getId().intValue());
            // A positive alert offset syncs both up and down; zero or less only syncs down.
            if (alertValue > 0) {
                ScheduleUtil.syncUpDown(context, BaseSessionState.getInstance()); //sync down and up
            } else {
                ScheduleUtil.syncDown(context, BaseSessionState.getInstance());
            }
            // Posted after the store and sync calls, so subscribers refresh once the schedule has
            // been updated.
            EventBus.getDefault().post(new MyScheduleUpdateEvent());

            return null;
        }
    }
}
