package com.sydato.android.util.push;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.controller.FcmPush;
import com.sydato.android.controller.urilauncher.AppLauncherProvider;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.models.User;
import com.sydato.persistence.Push;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.ApiUtil;
import com.sydato.util.router.UriLauncher;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class PushJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDeviceTokenIsRegisteredAndTheAppUserAndGuideChannelsSubscribed() throws Exception {
        GlobalsUtil.setGuide(StandInGuide.install());
        User user = StandInUser.signIn("grace@example.com", "password3");
        ApiUtil.init(new Gson()); // the start's REST wiring (AppStateUtil.initRest) for the legacy API
        Push.setPushImplementation(new FcmPush(app)); // and its push set-up (AppStateUtil.onAppCreate)
        Push.get().initialize(app);

        Set<String> channels = new HashSet<>(Arrays.asList("a" + app.getString(R.string.app_id), "gu" + user.getId(), "g" + StandInGuide.ID));
        await(() -> channels.equals(app.getSharedPreferences("FCMPreference", Context.MODE_PRIVATE).getStringSet("fcm_subscriptions", null)));
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), Push.get().getRegID());
    }

    @Test
    public void aPushShowsOnceForItsUserAndATapOpensItsLinkConnectionAndChatPushesShowTheirOwn() throws Exception {
        GlobalsUtil.setGuide(StandInGuide.install());
        StandInUser.signIn("ada@example.com", "password1");
        UriLauncher.setLauncherProvider(new AppLauncherProvider()); // the start's router
        ChatManager.INSTANCE.loginOrUseCachedToken(app); // as the start does for a signed-in user
        StandInGuide.space();
        FcmService service = Robolectric.setupService(FcmService.class);
        String alert = "{\"u\": \"gb://profile/alerts/\", \"m\": \"Alan liked your post\", \"g_id\": 101, \"disp\": 1}";
        assertEquals(Map.of("Alan liked your post", "UserProfileActivity 1"), push(service, "msg", alert));
        assertEquals(Map.of(), push(service, "msg", alert)); // the same again within five minutes
        assertEquals(Map.of(), push(service, "msg", "{\"m\": \"Hi Grace\", \"disp\": 1, \"r\": 3}")); // for another user
        assertEquals(Map.of("Doors open", "ContainerActivity -1"), push(service, "guidebook", "{\"notification\": {\"title\": \"Summit\", "
                + "\"body\": \"Doors open\"}, \"notification_meta\": {\"display\": true}, \"data\": {\"guide_id\": 101, \"gb_url\": \"gb://guide/101\"}}"));
        assertEquals(Map.of("Grace wants to connect with you", "UserProfileActivity 2"), push(service, "msg",
                "{\"u\": \"gb://profile/connections/\", \"t\": 3, \"disp\": 1, \"meta\": {\"meta\": {\"firstName\": \"Grace\"}}}"));
        assertEquals(Map.of("Lunch?", "ConversationActivity -1"), push(service, "layer",
                "{\"conversation_id\": \"conversation-1\", \"title\": \"Alan Turing\", \"text\": \"Lunch?\"}"));
    }

    /** Delivers a push as the platform would: the texts of the notifications it shows -> what a tap opens (activity, profile page). */
    private Map<String, String> push(FcmService service, String key, String payload) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.cancelAll();
        Bundle data = new Bundle();
        data.putString(key, payload);
        service.onMessageReceived(new RemoteMessage(data));
        Map<String, String> shown = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            if (tap.getComponent().getClassName().equals(PushMessageHelperActivity.class.getName())) {
                Robolectric.buildActivity(PushMessageHelperActivity.class, tap).setup();
                tap = shadowOf(app).getNextStartedActivity();
            }
            String opened = tap.getComponent().getClassName();
            shown.put(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)),
                    opened.substring(opened.lastIndexOf('.') + 1) + " " + tap.getIntExtra("pageIndex", -1));
        }
        return shown;
    }
}
