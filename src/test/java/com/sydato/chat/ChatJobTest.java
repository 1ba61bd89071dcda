package com.sydato.chat;

import static com.sydato.android.StandInMenu.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydato.android.StandInGuide;
import com.sydato.android.StandInUser;
import com.sydato.attendees.util.SendMessageUtil;
import com.sydato.chat.conversation.ConversationActivity;
import com.sydato.chat.util.ChatUriLauncher;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.util.router.UriLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGuidebookApplication.class)
public class ChatJobTest {

    @Test
    public void aMessageToAnAttendeeStartsTheirConversationAndMessagesListsItFirst() throws Exception {
        StandInGuide.install();
        StandInUser.signIn("alan@example.com", "password2");
        UriLauncher.setLauncherProvider((uri, context) -> new UriLauncher[] {new ChatUriLauncher(uri)}); // the start's AppLauncherProvider
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();

        SendMessageUtil.Companion.sendMessage(5, StandInGuide.ID, profile); // Margaret
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        await(() -> "Margaret Hamilton".equals(String.valueOf(chat.getTitle())) && chat.findViewById(R.id.sendButton).isEnabled());
        ((EditText) chat.findViewById(R.id.messageInput)).setText("Lunch at noon?");
        chat.findViewById(R.id.sendButton).performClick();
        RecyclerView messages = chat.findViewById(R.id.messageList);
        await(() -> messages.getAdapter().getItemCount() == 1);

        View messagesPage = LayoutInflater.from(profile).inflate(R.layout.view_conversation_list, null);
        profile.setContentView(messagesPage); // the profile's Messages page, which loads when shown
        RecyclerView conversations = messagesPage.findViewById(R.id.conversationList);
        await(() -> conversations.getAdapter().getItemCount() == 2); // and the seed's with Ada
        conversations.measure(1000, 1000);
        conversations.layout(0, 0, 1000, 1000);
        assertEquals("Margaret Hamilton", ((TextView) conversations.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Lunch at noon?", ((TextView) conversations.getChildAt(0).findViewById(R.id.lastMessage)).getText().toString());
        assertEquals("Coffee after the keynote?", ((TextView) conversations.getChildAt(1).findViewById(R.id.lastMessage)).getText().toString());
    }
}
