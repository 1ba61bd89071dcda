package com.sydato.android.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.android.util.push.PushMessageHelperActivity;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.util.NextNotificationId;

/**
 * A push about a connection (a request, an accepted request) shown as a notification; a tap opens the push's
 * gb:// url through PushMessageHelperActivity.
 */
public abstract class ConnectionNotification {

    private static final String CHANNEL_ID = "connections";

    protected final Context context;
    protected final PushNotificationLegacy pushNotificationLegacy;
    protected final int type;

    public ConnectionNotification(@NonNull Context context, PushNotificationLegacy pushNotificationLegacy, int type) {
        this.context = context;
        this.pushNotificationLegacy = pushNotificationLegacy;
        this.type = type;
    }

    /** The notification's text, or null for the push's own message. */
    protected abstract String getMessage();

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.CONNECTIONS),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, PushMessageHelperActivity.class)
                .putExtra(PushMessageHelperActivity.KEY_PUSH_NOTIFICATION_LEGACY, pushNotificationLegacy)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = NextNotificationId.get();
        String message = getMessage() != null ? getMessage() : pushNotificationLegacy.getMessage();

        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_people_24)
                .setContentTitle(context.getString(R.string.CONNECTIONS))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
    }
}
