/*
 * Delivers push payloads to FcmService the way the messaging platform would, then checks which
 * notifications show and what tapping them opens. It also checks device-token registration and
 * topic subscriptions after sign-in. push clears the shown notifications, delivers one payload
 * under a data key, and maps each notification's text to the intent its tap leads to, following
 * the helper activity when the tap goes through it. Each test starts with StandInGuide.guide for a
 * different user. The alert test also checks that a repeated alert, and a message for another
 * user, show nothing.
 */
package com.sydato.android.util.push;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.sydato.android.R;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.android.Start;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.persistence.Push;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes to a user of guide 101 from the start (the user signed in, the guide downloaded through its Download button); chat's own: ChatJobTest. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * Supplies resources, shared preferences and the notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDeviceTokenIsRegisteredAndTheAppUserAndGuideChannelsSubscribed() throws Exception {
        StandInGuide.guide("grace@example.com", "password3");
        // The expected channels are compared as a whole set, so one extra or missing subscription
        // fails the check.
        Set<String> channels = Set.of("a" + app.getString(R.string.app_id), "gu3", "g" + StandInGuide.ID);
        // The stored set is null until subscriptions are saved, so the check polls until the exact
        // set is there.
        await(() -> channels.equals(app.getSharedPreferences("FCMPreference", Context.MODE_PRIVATE).getStringSet("fcm_subscriptions", null)));
        // The token the instance ID reports must be the one Push keeps as its registration ID.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), Push.get().getRegID());
    }

    @Test
    public void anAlertPushShowsOnceForItsUserAndItsTapOpensItsAlertsPageThenThePostWithItsComments() throws Exception {
        StandInGuide.guide("alan@example.com", "password2");
        // Another user comments on post 501 before the push, so the post screen opened by the tap
        // can show that comment.
        StandInUser.call("grace@example.com", "password3", "POST", "api/comments/", "{\"product_identifier\": "
                + "\"64bed693203aa1856f60d846c517704dd7d64e3a\", \"content_type\": \"comment.comment\", \"object_id\": 501, \"text\": \"Me too\"}");
        FcmService service = Robolectric.setupService(FcmService.class);
        String alert = "{\"notification\": {\"title\": \"Kafka Summit 2030\", \"body\": \"Grace Hopper commented on your post\"}, "
                + "\"notification_meta\": {\"display\": true}, \"data\": {\"guide_id\": 101, \"gb_url\": \"gb://profile/comment/501/?guide_id=101\"}}";
        // Looked up by notification text; the lookup gives null if that notification was not
        // shown.
        Intent tapped = push(service, "guidebook", alert).get("Grace Hopper commented on your post");
        Activity alerts = Robolectric.buildActivity(UserProfileActivity.class, tapped).setup().get(); // its Alerts page, then the post over it
        await(() -> shadowOf(alerts).peekNextStartedActivity() != null);
        PostDetailActivity post = StandInApp.next(alerts);
        await(() -> Start.texts(post).containsAll(List.of("Who else is at the keynote?", "Front row!", "Me too")));
        assertEquals(Map.of(), push(service, "guidebook", alert)); // the same again within five minutes
        assertEquals(Map.of(), push(service, "msg", "{\"m\": \"Hi Grace\", \"disp\": 1, \"r\": 3}")); // for another user
    }

    @Test
    public void guideAndConnectionPushesOpenTheirOwnScreens() throws Exception {
        StandInGuide.guide("ada@example.com", "password1");
        FcmService service = Robolectric.setupService(FcmService.class);
        // A pageIndex of -1 means the intent carries no such extra, as opened falls back to -1.
        assertEquals(Map.of("Doors open", "ContainerActivity -1"), opened(push(service, "guidebook", "{\"notification\": {\"title\": \"Summit\", "
                + "\"body\": \"Doors open\"}, \"notification_meta\": {\"display\": true}, \"data\": {\"guide_id\": 101, \"gb_url\": \"gb://guide/101\"}}")));
        assertEquals(Map.of("Grace wants to connect with you", "UserProfileActivity 2"), opened(push(service, "msg",
                "{\"u\": \"gb://profile/connections/\", \"t\": 3, \"disp\": 1, \"meta\": {\"meta\": {\"firstName\": \"Grace\"}}}")));
    }

    /** Delivers a push as the platform would: the texts of the notifications it shows -> what their tap opens. */
    private Map<String, Intent> push(FcmService service, String key, String payload) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clearing first means the map below holds only the notifications this payload produces.
        manager.cancelAll();
        Bundle data = new Bundle();
        data.putString(key, payload);
        // The payload is delivered as one string entry under the given key of the message data.
        service.onMessageReceived(new RemoteMessage(data));
        Map<String, Intent> shown = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // The intent saved in the notification's PendingIntent is what a tap would send.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            // When the tap goes to the helper activity, the helper is run and the screen it
            // starts, read from the application's started intents, replaces the tap.
            if (tap.getComponent().getClassName().equals(PushMessageHelperActivity.class.getName())) {
                Robolectric.buildActivity(PushMessageHelperActivity.class, tap).setup();
                await(() -> shadowOf(app).peekNextStartedActivity() != null);
                tap = shadowOf(app).getNextStartedActivity();
            }
            // String.valueOf turns a missing text into "null" rather than throwing.
            shown.put(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)), tap);
        }
        return shown;
    }

    /** The screens opened: activity and profile page. */
    private static Map<String, String> opened(Map<String, Intent> shown) {
        Map<String, String> opened = new HashMap<>();
        // Strips the package up to the last dot and appends pageIndex; for example, an intent for
        // UserProfileActivity with pageIndex 2 gives "UserProfileActivity 2".
        shown.forEach((text, tap) -> opened.put(text, tap.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + tap.getIntExtra("pageIndex", -1)));
        return opened;
    }
}
