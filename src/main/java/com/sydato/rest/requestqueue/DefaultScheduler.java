/*
 * Runs each task once after a delay in seconds on a single background thread, so scheduled tasks
 * never overlap.
 */
package com.sydato.rest.requestqueue;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DefaultScheduler implements Scheduler  {

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    @Override
    public void schedule(Runnable runnable, int seconds) {
        executor.schedule(runnable, seconds, TimeUnit.SECONDS);
    }

}
