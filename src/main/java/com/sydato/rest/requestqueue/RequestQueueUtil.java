/*
 * Runs a Runnable on the callback thread and blocks the caller until it has finished. When already
 * on the main looper's thread it runs inline, because posting and then waiting there would wait on
 * itself. Otherwise a wrapper counts down a latch, even if the runnable throws.
 */
package com.sydato.rest.requestqueue;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RequestQueueUtil {

    public static void waitForRunnableOnCallbackThread(Runnable runnable, Runner runner) {
        // A timeout of 0 means wait with no limit.
        waitForRunnableOnCallbackThread(runnable, 0, runner);
    }

    public static void waitForRunnableOnCallbackThread(
            Runnable runnable, int timeout, Runner runner) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }

        final CountDownLatch latch = new CountDownLatch(1);

        runner.runOnCallbackThread(new LatchRunnable(runnable, latch));

        // Interrupts are swallowed and the wait starts over, so the caller cannot be interrupted
        // out of it. With a timeout, each restart waits the full timeout again.
        for (boolean done = false; !done;) {
            try {
                if (timeout > 0) {
                    if (latch.await(timeout, TimeUnit.MILLISECONDS)) {
                        done = true;
                    } else {
                        // Unchecked, and thrown after the timeout in milliseconds. The runnable
                        // stays posted and may still run later.
                        throw new TimeoutException();
                    }
                } else {
                    latch.await();
                    done = true;
                }
            } catch (InterruptedException ignored) { }
        }
    }

    public static class TimeoutException extends RuntimeException { }

    private static class LatchRunnable implements Runnable {

        private final Runnable runnable;
        private final CountDownLatch latch;

        @Override
        public void run() {
            try {
                runnable.run();
            } finally {
                latch.countDown();
            }
        }

        private LatchRunnable(Runnable runnable, CountDownLatch latch) {
            this.runnable = runnable;
            this.latch = latch;
        }

    }

}
