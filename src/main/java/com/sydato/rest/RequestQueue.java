/*
 * A single, eagerly created queue shared by the whole process, built with a retry limit of 5 that
 * is passed to ScheduledRestartingQueue.
 */
package com.sydato.rest;

import com.sydato.rest.requestqueue.ScheduledRestartingQueue;

public class RequestQueue extends ScheduledRestartingQueue {

    private static final int RETRY_LIMIT = 5;
    private static RequestQueue ourInstance = new RequestQueue();

    public static RequestQueue getInstance() {
        return ourInstance;
    }

    private RequestQueue() {
        super(RETRY_LIMIT);
    }
}
