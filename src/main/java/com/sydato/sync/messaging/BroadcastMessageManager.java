/*
 * Delivers named messages that carry no data through Android broadcasts. Each listener and name
 * pair gets its own receiver, registered on the application context. Sending a name fires a sticky
 * broadcast whose action is that name. The nested map keeps each receiver so that
 * unregisterListener can find and remove exactly the one registered for that pair.
 */
package com.sydato.sync.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

public class BroadcastMessageManager implements MessageManager {

    private final Context context;
    /**
     * Maps each listener to a map from message name to the receiver registered for it.
     */
    private final Map<MessageListener, Map<String, BroadcastReceiver>> receivers = new HashMap<>();

    public BroadcastMessageManager(Context context) {
        // Registrations are tied to the application context, so they outlive any single activity.
        this.context = context.getApplicationContext();
    }

    private static class MessageReceiver extends BroadcastReceiver {

        private final MessageListener listener;

        @Override
        public void onReceive(Context context, Intent intent) {
            listener.onMessage();
        }

        private MessageReceiver(MessageListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Creates the inner map on first use, so it never returns null, and it does this even when
     * called from unregisterListener.
     */
    private Map<String, BroadcastReceiver> getBroadcastReceivers(MessageListener messageListener) {
        if (!receivers.containsKey(messageListener)) {
            receivers.put(messageListener, new HashMap<String, BroadcastReceiver>());
        }
        return receivers.get(messageListener);
    }

    @Override
    public void registerListener(String name, MessageListener messageListener) {
        Map<String, BroadcastReceiver> receivers = getBroadcastReceivers(messageListener);
        // Registering the same listener and name twice is ignored, so onMessage fires once per
        // broadcast.
        if (receivers.containsKey(name)) {
            return;
        }
        BroadcastReceiver receiver = new MessageReceiver(messageListener);
        IntentFilter filter = new IntentFilter();
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction(name);
        context.registerReceiver(receiver, filter);
        receivers.put(name, receiver);
    }

    @Override
    public void sendMessage(String name) {
        Intent intent = new Intent(name);
        // A sticky broadcast stays stored after it is sent, so a receiver registered later for
        // this name gets the last one at once.
        context.sendStickyBroadcast(intent);
    }

    @Override
    public void unregisterListener(String name, MessageListener messageListener) {
        Map<String, BroadcastReceiver> receivers = getBroadcastReceivers(messageListener);
        // Names that were never registered for this listener are ignored.
        if (!receivers.containsKey(name)) {
            return;
        }
        BroadcastReceiver receiver = receivers.remove(name);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
