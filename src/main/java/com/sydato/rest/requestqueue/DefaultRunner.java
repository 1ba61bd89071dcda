/*
 * Supplies the standard Runner: blocking request work goes to a fixed pool of worker threads, and
 * callbacks are posted to the Android main looper so they run on the main thread.
 */
package com.sydato.rest.requestqueue;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultRunner implements Runner {

    private static final int THREAD_POOL_SIZE = 10;
    private static final int THREAD_TIMEOUT = 60;

    /**
     * Core and maximum size are both ten, so the pool never grows past ten threads. Extra tasks
     * wait in the unbounded queue instead of being rejected.
     */
    private final Executor threadPool = new ThreadPoolExecutor(
            THREAD_POOL_SIZE, THREAD_POOL_SIZE, THREAD_TIMEOUT, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    public void runOnCallbackThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    @Override
    public void runOnWorkerThread(Runnable runnable) {
        threadPool.execute(runnable);
    }

}
