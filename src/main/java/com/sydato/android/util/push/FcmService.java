/*
 * Receives Firebase Cloud Messaging messages, logs each payload, and offers the message to the
 * chat manager first. If chat does not consume it, the JSON in the "msg" extra is parsed as the
 * legacy model, or else the JSON in the "guidebook" extra as the current model, and the result is
 * handed to PushNotificationHandler. New registration tokens are forwarded to Push.
 */
package com.sydato.android.util.push;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.Push;

public class FcmService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.d("FcmService", "onMessageReceived");
        LogUtil.d("FcmService", remoteMessage.getData().toString());
        CrashLogger.log("FcmService " + remoteMessage.getData().toString());

        // A true result means chat has fully handled the message, so no notification parsing
        // happens.
        if (ChatManager.INSTANCE.handlePushNotification(remoteMessage)) return;

        try {
            Intent intent = remoteMessage.toIntent();
            Gson gson = new Gson();


            // "msg" is checked first, so a message carrying both extras takes the legacy path. A
            // message with neither extra is dropped silently.
            if (intent.hasExtra("msg") && !TextUtils.isEmpty(intent.getStringExtra("msg"))) {
                LogUtil.d("FcmService", intent.getStringExtra("msg"));
                PushNotificationHandler.handle(getApplicationContext(), gson.fromJson(intent.getStringExtra("msg"), PushNotificationLegacy.class));
            } else if (intent.hasExtra("guidebook") && !TextUtils.isEmpty(intent.getStringExtra("guidebook"))) {
                LogUtil.d("FcmService", intent.getStringExtra("guidebook"));
                PushNotificationHandler.handle(getApplicationContext(), gson.fromJson(intent.getStringExtra("guidebook"), PushNotification.class));
            }
        } catch (JsonParseException e) {
            // Only JSON parse failures are caught here; the message is reported and then dropped.
            e.printStackTrace();
            CrashLogger.logException(e);
        }
    }

    @Override
    public void onNewToken(String s) {
        Push.get().onNewRegID(s);
    }
}
