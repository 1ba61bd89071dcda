/*
 * Static wrapper around the default EventBus instance, so posting, registering and unregistering
 * all go through one shared bus.
 */
package com.sydato.android.messaging;

import org.greenrobot.eventbus.EventBus;

public class Bus {

    private static final EventBus BUS = EventBus.getDefault();

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void register(Object object) {
        BUS.register(object);
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }

}
