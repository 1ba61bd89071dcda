package com.sydato.sync.network;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * @description An abstract base class for providing asynchronous bits of functionality to
 *              the application
 */
public abstract class Async {

    /**
     * Cached pool: idle threads are reused and new ones are created without limit when all are
     * busy.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    /**
     * @description Queues {@link #execute()} to run on a shared background thread pool
     */
    public void queue() {
        // Each call runs execute() once more on some pool thread. Calls are not serialised against
        // each other.
        executor.execute(new SyncRunnable(this));
    }

    /**
     * @description Executes the syncing routine
     */
    protected abstract void execute();

    private static class SyncRunnable implements Runnable {

        private final Async async;

        /**
         * Exceptions from execute() are not caught here.
         */
        @Override
        public void run() {
            async.execute();
        }

        private SyncRunnable(Async async) {
            this.async = async;
        }
    }
}
