package com.sydato.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out notification ids that no other notification of this run uses.
 */
public class NextNotificationId {

    /**
     * Atomic, so ids never repeat across threads. The count starts over at each process start.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1000);

    public static int get() {
        return nextId.getAndIncrement();
    }
}
