/*
 * Schedules and cancels event reminder alarms through AlarmManager. All creation goes through
 * createEventAlarm, which drops the alarm if the id, name or product identifier is missing or the
 * reminder time is not in the future. Otherwise it registers a broadcast to alarmReceiver, keyed
 * by the event id. The Alert and GuideEvent overloads first turn their input into a start Date and
 * an int id. Ad hoc items are read from the database and resolved to their downloaded guide, while
 * whole-guide updates and cancels are handed to one AlarmUpdater per guide in the GuideSet.
 */
package com.sydato.persistence.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AlarmUpdater;
import com.sydato.persistence.Alert;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.events.EventAlert;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.migration.GuideGuideProvider;
import com.sydato.util.DateUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ScheduleReminderUtil {

    /**
     * Opens a new database session and cancels the alarm of each stored ad hoc item, using the
     * item's id as the request code.
     */
    public static void cancelAdHocScheduleAlarms(@NonNull Context context, Class<? extends BroadcastReceiver> alarmReceiver) {
        GuidebookDatabase db = new GuidebookDatabase(context);

        List<AdHocScheduleItem> scheduleItems = db.newAppSession().getAdHocScheduleItemDao().loadAll();
        for (AdHocScheduleItem scheduleItem : scheduleItems) {
            cancelEventAlertAlarm(context, alarmReceiver, scheduleItem.getId(), scheduleItem.getTitle(), scheduleItem.getProductIdentifier());
        }
    }

    /**
     * Creates one AlarmUpdater per guide in the GuideSet, each around a GuideGuideProvider for
     * that guide.
     */
    public static void cancelAllAlarms(Context context, Class<? extends BroadcastReceiver> alarmReceiver) {
        Iterator<Guide> guides = GuideSet.get().iterator();
        while (guides.hasNext()) {
            new AlarmUpdater(context, alarmReceiver, new GuideGuideProvider(guides.next())).cancelAll();
        }
    }

    /**
     * Rebuilds the PendingIntent with the same receiver class and request code used at creation.
     * AlarmManager matches intents without comparing extras, so these extras need not equal the
     * ones EventAlert wrote. The long id is narrowed to int for both the request code and the
     * notification id, and any failure is only printed.
     */
    public static void cancelEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> alarmReceiver, long eventId, String eventTitle, String productIdentifier) {
        try {
            Intent intent = new Intent(context, alarmReceiver);
            intent.putExtra("eventTitle", eventTitle);
            intent.putExtra("productIdentifier", productIdentifier);
            intent.putExtra("id", eventId);

            PendingIntent operation = PendingIntent.getBroadcast(context, (int) eventId, intent, 0);

            NotificationManagerCompat.from(context).cancel((int) eventId);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(operation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a GuideEvent in the zone of the item's downloaded guide and schedules it as ad hoc,
     * using the item's own minutes-before. Any exception during lookup or scheduling is printed,
     * and the item is skipped.
     */
    public static void createAdHocScheduleAlarm(Context context, Class<? extends BroadcastReceiver> alarmReceiver, AdHocScheduleItem scheduleItem) {
        try {
            Guide guide = GuideSet.get().getDownloadedWithId(scheduleItem.getGuideId());
            GuideEvent event = new GuideEvent(scheduleItem, guide.getSummary().dateTimeZone);

            createEventAlertAlarm(context, alarmReceiver, scheduleItem.getReminderMinutesBefore(), event, scheduleItem.getProductIdentifier(), guide, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each guard returns quietly, so a skipped alarm leaves no trace.
     */
    public static void createEventAlarm(Context context, Class<? extends BroadcastReceiver> alarmReceiver, int alarmId, String eventName, String productIdentifier, Date scheduleStart, int alertMinutesBefore, Integer guideId, boolean isAdHoc) {
        // guideId is unboxed here, so it must not be null.
        if (guideId <= 0) {
            return;
        }

        // non-ad-hoc alarms need a valid event id
        if (!isAdHoc && alarmId <= 0) {
            return;
        }

        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(productIdentifier)) {
            return;
        }

        // Null when the minutes-before is not positive, the start is unknown or the alarm time has
        // already passed.
        DateTime alarmTime = getTimeOfAlarm(alertMinutesBefore, scheduleStart);
        if (alarmTime == null) {
            return;
        }

        Intent intent = new Intent(context, alarmReceiver);
        new EventAlert(eventName, productIdentifier, alarmId, alarmId, guideId, isAdHoc).toExtras(intent);

        // The alarmId is the request code and FLAG_UPDATE_CURRENT is set, so scheduling the same
        // id again updates the existing PendingIntent's extras. AlarmManager then replaces the
        // earlier alarm for it, so repeated calls reschedule rather than add a second alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Uses exact wake-up that also fires in Doze from API 23, exact wake-up from API 19, and
        // plain set on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime.toInstant().getMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime.toInstant().getMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.toInstant().getMillis(), pendingIntent);
        }
    }

    /**
     * Parses the alert's local start string in the guide's zone and reads its event id. A blank id
     * stays -1, which createEventAlarm accepts only for ad hoc alerts, and a non-numeric id ends
     * the call with no alarm. For example, "42" gives alarm 42 and "" gives -1.
     */
    public static void createEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> alarmReceiver, Alert alert, TimeZone guideTimeZone, int guideId, boolean adHoc) {
        int eventId = -1;

        Date eventStartDate = DateUtil.iso8601WithT_ToDate(alert.getEventLocalStartString(), guideTimeZone);

        try {
            if (!TextUtils.isEmpty(alert.getEventIdString())) {
                eventId = Integer.valueOf(alert.getEventIdString());
            }
        } catch (NumberFormatException e) {
            return;
        }

        createEventAlarm(context, alarmReceiver, eventId, alert.getEventTitle(), alert.getProductIdentifier(), eventStartDate, alert.getAlertTime(), guideId, adHoc);
    }

    /**
     * If the event's dates are not set yet, they are first initialized in the guide's zone. The
     * event is then scheduled with its id and its start in the user's zone. The guide is
     * dereferenced for its id, so it must not be null.
     */
    public static void createEventAlertAlarm(Context context, Class<? extends BroadcastReceiver> alarmReceiver, int alertTime, GuideEvent event, String productIdentifier, Guide guide, boolean isAdHoc) {
        if (event.getInterval() == null && guide != null) {
            DateTimeZone dateTimeZone = guide.getSummary().dateTimeZone;
            event.initDates(dateTimeZone);
        }

        // A missing user-zoned start is passed as null, which getTimeOfAlarm turns into no alarm.
        createEventAlarm(
                context,
                alarmReceiver,
                event.getId().intValue(),
                event.getName(),
                productIdentifier,
                event.getUserZonedStartTime() != null ? event.getUserZonedStartTime().toDate() : null,
                alertTime,
                (int) guide.getGuideId(),
                isAdHoc);
    }

    // returns null if no alarm is created
    public static DateTime getTimeOfAlarm(int alertMinutesBefore, Date eventStartDate) {
        // Zero or negative minutes means no reminder.
        if (alertMinutesBefore <= 0) {
            return null;
        }

        if (eventStartDate == null) {
            return null;
        }

        // Example: a 10:00 start with 15 minutes gives 09:45, which is returned only if now is not
        // after 09:45.
        DateTime alarmTime = new DateTime(eventStartDate).minusMinutes(alertMinutesBefore);
        if (DateTime.now().isAfter(alarmTime)) {
            return null;
        }

        return alarmTime;
    }

    /**
     * Unlike getTimeOfAlarm, this works in milliseconds and always reinitializes the event's dates
     * in the given zone. It returns true only when the start minus the offset is strictly later
     * than now; for example, a 12:00 start with 600000 ms is true only before 11:50.
     */
    public static boolean isReminderInFuture(GuideEvent event, DateTimeZone timeZone, long alertTimeMilliseconds) {
        event.initDates(timeZone);
        return (event.getInterval().getStartMillis() - alertTimeMilliseconds) > System.currentTimeMillis();
    }

    /**
     * Reschedules each stored ad hoc item through createAdHocScheduleAlarm, which catches its own
     * exceptions, so one failing item does not stop the rest.
     */
    public static void updateAdHocScheduleAlarms(Context context, Class<? extends BroadcastReceiver> alarmReceiver) {
        GuidebookDatabase db = new GuidebookDatabase(context);
        List<AdHocScheduleItem> scheduleItems = db.newAppSession().getAdHocScheduleItemDao().loadAll();
        for (AdHocScheduleItem scheduleItem : scheduleItems) {
            createAdHocScheduleAlarm(context, alarmReceiver, scheduleItem);
        }
    }

    /**
     * Walks the guides the same way as cancelAllAlarms, but calls update instead of cancelAll.
     */
    public static void updateAllAlarms(Context context, Class<? extends BroadcastReceiver> alarmReceiver) {
        Iterator<Guide> guides = GuideSet.get().iterator();
        while (guides.hasNext()) {
            new AlarmUpdater(context, alarmReceiver, new GuideGuideProvider(guides.next())).update();
        }
    }
}
