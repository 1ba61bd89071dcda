package com.sydato.android.messaging;

import org.greenrobot.eventbus.c_2;

public class Bus {

    private static final c_2 BUS = c_2.d();

    public static void post(Object event) {
        BUS.b(event);
    }

    public static void register(Object object) {
        BUS.d(object);
    }

    public static void unregister(Object subscriber) {
        BUS.f(subscriber);
    }

}
