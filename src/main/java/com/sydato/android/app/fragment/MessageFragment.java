/*
 * Loads the message named by the arguments from the app database and fills in its title, author,
 * date and text. The first time it is displayed, it is marked read and the change is announced.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.ui.component.DateTimeTextView;

/**
 * One inbox message (argument "id"), marked read once shown.
 */
public class MessageFragment extends GuideFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        MessageDao messageDao = new GuidebookDatabase(getContext()).newAppSession().getMessageDao();
        Message message = Message.fromBundle(getArguments(), messageDao);
        // When the arguments name no stored message, the empty layout is returned as is.
        if (message == null) {
            return view;
        }

        ((TextView) view.findViewById(R.id.messageTitle)).setText(message.getTitle());
        ((TextView) view.findViewById(R.id.messageAuthor)).setText(message.getAuthor());
        ((DateTimeTextView) view.findViewById(R.id.messageDate)).setDate(message.getPostDate());
        ((TextView) view.findViewById(R.id.messageText)).setText(message.getText());

        // A null read flag counts as unread. Messages already read skip both the write and the
        // broadcast, so reopening one triggers no update.
        if (!Boolean.TRUE.equals(message.getHasRead())) {
            message.setHasRead(true);
            messageDao.update(message);
            // Tells MessagesUpdated subscribers that a read state changed.
            new MessagesUpdated().post();
        }
        return view;
    }
}
