/*
 * Builds a MessageGrid for the inbox when the view is created and wires the All/Unread tabs to it.
 * The grid stays subscribed to the event bus only between onStart and onStop, and it is updated
 * each time the fragment starts.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.sydato.android.R;
import com.sydato.android.view.MessageGrid;
import com.sydato.android.view.TabGroup;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.GuidebookDatabase;

import org.greenrobot.eventbus.EventBus;

/**
 * A guide inbox's messages (argument "i": the inbox), all or the unread ones; they are fetched from the server
 * whenever the inbox shows.
 */
public class InboxFragment extends GuideFragment implements TabGroup.OnTabSelectedListener {

    private MessageGrid messageGrid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, container, false);
        // The inbox id arrives as a string, so a missing argument or a non-numeric value throws
        // here.
        int inboxId = Integer.parseInt(getArguments().getString("i"));
        messageGrid = new MessageGrid(inboxId, getGuide(), new GuidebookDatabase(getContext()).newAppSession(), view);

        TabGroup tabs = view.findViewById(R.id.inboxTabs);
        tabs.setOnTabSelectedListener(this);
        // The All tab starts selected.
        tabs.setSelectedId(R.id.inboxTabAll);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The grid itself is the subscriber, so it receives bus events only while the fragment is
        // started.
        EventBus.getDefault().register(messageGrid);
        messageGrid.update();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(messageGrid);
        super.onStop();
    }

    @Override
    public void onTabSelected(int selectedId) {
        // Any tab other than Unread shows all messages.
        if (selectedId == R.id.inboxTabUnread) {
            messageGrid.setUnread();
        } else {
            messageGrid.setAll();
        }
    }
}
