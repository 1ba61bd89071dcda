/*
 * Restarts itself after a delay once the retry limit is hit. The hook schedules a task that clears
 * the retry count and calls start, which drains the requests parked in the meantime.
 */
package com.sydato.rest.requestqueue;

public class ScheduledRestartingQueue extends RetryLimitRequestQueue {

    private final Scheduler scheduler;

    /**
     * Delay in seconds, 120 unless set. It is read when the limit is reached, so a change applies
     * to the next restart.
     */
    private int retryInterval = 120;

    public ScheduledRestartingQueue(int retryLimit) {
        super(retryLimit);
        this.scheduler = new DefaultScheduler();
    }

    public ScheduledRestartingQueue(int retryLimit, Scheduler scheduler, Runner runner) {
        super(retryLimit, runner);
        this.scheduler = scheduler;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    @Override
    protected void onRetryLimitReached() {
        super.onRetryLimitReached();

        scheduler.schedule(new Restart(), retryInterval);
    }

    private class Restart implements Runnable {

        @Override
        public void run() {
            resetRetryCount();
            start();
        }

    }

}
