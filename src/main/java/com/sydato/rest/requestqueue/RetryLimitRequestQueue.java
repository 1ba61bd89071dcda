/*
 * Caps retries with one counter shared by every request in the queue. Reaching the limit calls a
 * hook and stops the queue. Retries go straight to execute or standby and skip onPreExecute.
 */
package com.sydato.rest.requestqueue;

public class RetryLimitRequestQueue extends RequestQueue {

    private final int retryLimit;
    private int retryCount = 0;

    public RetryLimitRequestQueue(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public RetryLimitRequestQueue(int retryLimit, Runner runner) {
        super(runner);
        this.retryLimit = retryLimit;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    // Hook for subclasses, called before the queue is stopped.
    protected void onRetryLimitReached() {
    }

    @Override
    protected void retry(Request request) {
        if (isRunning()) {

            retryCount = retryCount + 1;

            // With a limit of 3, the third retry stops the queue but is still executed, and later
            // requests wait in standby. A limit of 0 or 1 stops on the first retry.
            if (retryCount >= retryLimit) {
                onRetryLimitReached();
                stop();
            }

            execute(request);

        } else {
            addToStandby(request);
        }
    }

}
