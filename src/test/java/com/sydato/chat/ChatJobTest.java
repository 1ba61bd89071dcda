/*
 * Runs one chat flow through the app's screens under Robolectric. A chat link opened from the
 * downloaded guide starts a conversation, a message is sent, and it is then found in the profile's
 * message list. Finally a push is fed to the FCM service, and the conversation is opened from the
 * intent of the posted notification. Every step waits with await for background work instead of
 * assuming it is done.
 */
package com.sydato.chat;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.sydato.android.StandInApp;
import com.sydato.android.StandInGuide;
import com.sydato.android.Start;
import com.sydato.android.util.push.FcmService;
import com.sydato.chat.conversation.ConversationActivity;
import com.sydato.util.router.UriLauncher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Chat between the stand-in's users, from the start (Alan signed in, guide 101 downloaded through its Download button). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Test
    public void aMessageToAnAttendeeStartsTheirConversationMessagesListsItFirstAndAChatPushOpensItsConversation() throws Exception {
        // Start.launch returns the screens it started, and the last of them is where the guide
        // download begins.
        List<Activity> screens = Start.launch();
        StandInApp.signIn("alan@example.com", "password2");
        Activity guide = StandInGuide.download(screens.get(screens.size() - 1), StandInGuide.ID);
        assertTrue(UriLauncher.launch("gb://chat/user/5?guide_id=101", guide)); // Margaret's profile: Send message
        ConversationActivity chat = StandInApp.next(guide);
        // The title and the enabled send button are awaited together, so the conversation has
        // loaded before any text is typed.
        await(() -> "Margaret Hamilton".equals(String.valueOf(chat.getTitle())) && chat.findViewById(R.id.sendButton).isEnabled());
        ((EditText) chat.findViewById(R.id.messageInput)).setText("Lunch at noon?");
        chat.findViewById(R.id.sendButton).performClick();
        RecyclerView messages = chat.findViewById(R.id.messageList);
        // One item in the message list shows that the sent message reached the conversation's
        // adapter.
        await(() -> messages.getAdapter().getItemCount() == 1);

        assertTrue(UriLauncher.launch("gb://profile", guide)); // the profile's Messages page
        Activity profile = StandInApp.next(guide);
        await(() -> Start.texts(profile).containsAll(List.of("Margaret Hamilton", "Lunch at noon?", "Coffee after the keynote?")));
        // The conversation that was just written to must be listed ahead of the older one.
        assertTrue(Start.texts(profile).indexOf("Lunch at noon?") < Start.texts(profile).indexOf("Coffee after the keynote?"));

        Bundle push = new Bundle(); // a push of Ada's message, delivered as the platform does
        // The push's "layer" extra is a JSON string holding the conversation id, the title and the
        // text. The Bundle is wrapped in a RemoteMessage, which is the form the platform delivers.
        push.putString("layer", "{\"conversation_id\": \"conversation-1\", \"title\": \"Ada Lovelace\", \"text\": \"Coffee after the keynote?\"}");
        // setupService creates the service through its lifecycle, so onMessageReceived can post a
        // notification.
        Robolectric.setupService(FcmService.class).onMessageReceived(new RemoteMessage(push));
        NotificationManager notifications = profile.getSystemService(NotificationManager.class);
        // The first posted notification's content intent is unwrapped to its saved Intent. That is
        // the intent a tap on the notification would start.
        ConversationActivity tapped = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup().get();
        await(() -> Start.texts(tapped).contains("Coffee after the keynote?"));
    }
}
