/*
 * Reads an EventAlert from the broadcast's extras and stops when it is missing or its guide id is
 * not positive. On Android O and later it creates the high-importance reminder channel on every
 * alarm before posting. The tap target is the event details screen, wrapped in a PendingIntent
 * keyed by the event's db id. The notification is posted under that same id.
 */
package com.sydato.android.app.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.android.R;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.events.EventAlert;

/**
 * Fires at a session's reminder time (set by ScheduleReminderUtil) and posts the reminder notification, which
 * opens the session. The notification id is the session's, so removing the session cancels it.
 */
public class EventAlertAlarm extends BroadcastReceiver {

    private static final String CHANNEL_ID = "session_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        EventAlert alert = EventAlert.fromExtras(intent);
        if (alert == null || alert.getGuideId() <= 0) {
            return;
        }

        // Channels exist only from Android O. Creating a channel whose id already exists is
        // allowed, so repeating this on each alarm is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.SESSION_REMINDERS), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        Intent details = EventDetailsActivity.getIntent(context, alert.getGuideId(), alert.getEventDbId(), alert.isAdHoc());
        // Needed because the activity is started from a receiver's context, not from an activity.
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the event db id as request code gives each event its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same event fires again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, alert.getEventDbId(), details,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_calendar_add_24)
                .setContentTitle(alert.getEventTitle())
                .setContentText(context.getString(R.string.SESSION_REMINDER_TEXT))
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        // The same id for the same event replaces an earlier reminder instead of stacking;
        // setAutoCancel removes it when tapped.
        NotificationManagerCompat.from(context).notify(alert.getEventDbId(), builder.build());
    }
}
