/*
 * Each of the two entry points handles one payload model. Each filters the payload by its display
 * flag and target user, then reduces it to a guide id, an optional title and a text for the shared
 * show step. A legacy connection request goes to InboundConnectionNotification instead. show
 * consults DuplicatePushNotificationHandler, records the text, makes sure the channel exists on
 * Android 8 and up, and posts a notification. Both the notification id and the PendingIntent
 * request code come from the guide id and the text.
 */
package com.sydato.android.util.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.sydato.android.R;
import com.sydato.android.controller.InboundConnectionNotification;
import com.sydato.android.util.push.model.NotificationMetadata;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * Shows the app's own push messages, the legacy "msg" and the "guidebook" payloads FcmService hands over: a
 * notification whose tap opens PushMessageHelperActivity, which routes to the message's gb:// link. Messages not
 * meant for display or for another user are dropped, and so is the same text for a guide again within five minutes.
 */
public class PushNotificationHandler {

    /**
     * The same id is used to create the channel and to build each notification, so the two must
     * stay equal.
     */
    private static final String CHANNEL_ID = "push_messages";
    /** The legacy payload's type ("t") of another attendee's request to connect with the user. */
    static final int TYPE_CONNECTION_REQUEST = 3;

    public static void handle(Context context, PushNotificationLegacy pushNotification) {
        if (pushNotification == null || !pushNotification.shouldDisplay()
                || !isForCurrentUser(pushNotification.getTargetUserId())) {
            return;
        }
        // Checked only after the display and user filters, so a hidden connection request, or one
        // for another user, is dropped as well.
        if (pushNotification.getTypeCode() == TYPE_CONNECTION_REQUEST) {
            new InboundConnectionNotification(context, pushNotification, pushNotification.getTypeCode()).show();
            return;
        }

        show(context, pushNotification.getGuideId(), null, pushNotification.getMessage(),
                PushMessageHelperActivity.KEY_PUSH_NOTIFICATION_LEGACY, pushNotification);
    }

    public static void handle(Context context, PushNotification pushNotification) {
        // A null payload or missing metadata is dropped in the same way as a message marked not
        // for display.
        NotificationMetadata metadata = pushNotification == null ? null : pushNotification.getNotificationMetadata();
        if (metadata == null || !metadata.shouldDisplay() || !isForCurrentUser(metadata.getTargetUserId())
                || pushNotification.getNotification() == null) {
            return;
        }

        // A payload without data gets guide id 0, which still feeds the duplicate check and the
        // notification id.
        int guideId = pushNotification.getData() != null ? pushNotification.getData().getGuideId() : 0;
        show(context, guideId, pushNotification.getNotification().getTitle(), pushNotification.getNotification().getBody(),
                PushMessageHelperActivity.KEY_PUSH_NOTIFICATION, pushNotification);
    }

    // a message naming a recipient is only shown to that user
    private static boolean isForCurrentUser(int targetUserId) {
        // A target id of zero or below means anyone. Otherwise the signed-in user must have that
        // id, so with nobody signed in only untargeted messages pass.
        return targetUserId <= 0 || (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.CURRENT_USER.getId() == targetUserId);
    }

    private static void show(Context context, int guideId, String title, String text, String key, Parcelable pushNotification) {
        // && binds tighter than ||, so this reads as: empty text, or a text that is not new and
        // whose last duplicate is still inside the allowed time frame. Either case drops the
        // message.
        if (TextUtils.isEmpty(text)
                || !DuplicatePushNotificationHandler.isMessageNew(context, guideId, text)
                && !DuplicatePushNotificationHandler.isLastDuplicateMessagePastAllowedTimeFrame(context, guideId)) {
            return;
        }
        // Stored before display so the next identical text is judged against this one.
        DuplicatePushNotificationHandler.storePushMessagesLocally(context, guideId, text);

        // Channels exist only from Android 8. Creating a channel with an existing id on every
        // message does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.PUSH_MESSAGES), NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        // The same guide and text give the same id, so a repeat replaces the earlier notification
        // rather than adding another. For example, guide 12 with "Hi" hashes the string "12Hi".
        int notificationId = (guideId + text).hashCode();
        Intent intent = new Intent(context, PushMessageHelperActivity.class)
                .putExtra(key, pushNotification)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id doubles as the request code, so each distinct message gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when the same message arrives
        // again.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The legacy path always passes a null title, so its notifications take the application
        // name as their title.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_push)
                .setContentTitle(TextUtils.isEmpty(title) ? context.getString(R.string.application_name) : title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }
}
