/*
 * Runs background work on a shared pool of ten threads, with hooks on the main thread. run first
 * posts onPreExecute to the main looper and blocks until it finishes. It then calls execute,
 * stores the result, and posts onPostExecute, or onCancelled if the task was cancelled. queue uses
 * the pool directly, while queueSerial goes through a SerialExecutor built on the same pool.
 * cancel sets a flag and removes the task from the pool's queue if it is still waiting there.
 */
package com.sydato.android.network;

import android.os.Handler;
import android.os.Looper;

import com.sydato.android.thread.SerialExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class Task<RESULT> implements Runnable {

    private static final int THREAD_TIMEOUT = 60;
    private static final int THREAD_POOL_SIZE = 10;
    /**
     * One queue, pool and serial executor are shared by every Task subclass in the process.
     */
    private static final TaskQueue QUEUE = new TaskQueue();
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static class Cancelled extends Exception {

        private Cancelled() {
        }
    }

    private RESULT result;

    private final Runnable onPostExecute = new Runnable() {
        @Override
        public void run() {
            onPostExecute();
        }
    };

    private final Runnable onCancelled = new Runnable() {
        @Override
        public void run() {
            onCancelled();
        }
    };

    private boolean cancelled = false;

    public void cancel() {
        this.cancelled = true;
        QUEUE.remove(this);
    }

    /**
     * execute implementations call this between steps so that a cancel stops the work early by
     * throwing Cancelled.
     */
    protected void ensureNotCancelled() throws Cancelled {
        if (isCancelled()) {
            throw new Cancelled();
        }
    }

    protected abstract RESULT execute() throws Cancelled;

    protected RESULT getResult() {
        return result;
    }

    protected boolean hasResult() {
        // A null result counts as no result, so a task that returns null cannot be told apart from
        // one that has none.
        return result != null;
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    protected void onCancelled() {
    }

    protected void onPostExecute() {
    }

    protected void onPreExecute() {
    }

    public void queue() {
        QUEUE.queue(this);
    }

    public void queueSerial() {
        QUEUE.queueSerial(this);
    }

    @Override
    public final void run() {
        // The latch makes the worker wait until onPreExecute has run on the main thread, so
        // execute sees its effects. run must not be called on the main thread, because the posted
        // runnable could never run while that thread waits.
        CountDownLatch preExecute = new CountDownLatch(1);
        UI_HANDLER.post(new OnPreExecute(preExecute));
        try {
            preExecute.await();
        } catch (InterruptedException e) {
        }

        try {
            result = execute();
            // This is checked after execute returns, so a cancel that arrives during execute still
            // leads to onCancelled instead of onPostExecute, even though the result is already
            // stored.
            ensureNotCancelled();
            UI_HANDLER.post(onPostExecute);
        } catch (Cancelled cancelled) {
            UI_HANDLER.post(onCancelled);
        }
    }

    protected void setResult(RESULT result) {
        this.result = result;
    }

    private static class TaskQueue {

        private final ThreadPoolExecutor pool;
        private final SerialExecutor serialExecutor;

        private TaskQueue() {
            // Core and maximum sizes are equal and the queue is unbounded, so the pool stays at
            // ten threads and extra tasks wait in the queue. The 60-second keep-alive has no
            // effect, because core threads do not time out by default.
            pool = new ThreadPoolExecutor(
                    THREAD_POOL_SIZE, THREAD_POOL_SIZE,
                    THREAD_TIMEOUT, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>()
            );
            serialExecutor = new SerialExecutor(pool);
        }

        private void queue(Task task) {
            pool.execute(task);
        }

        private void queueSerial(Task task) {
            serialExecutor.execute(task);
        }

        private void remove(Task task) {
            pool.remove(task);
        }
    }

    private class OnPreExecute implements Runnable {

        private final CountDownLatch latch;

        private OnPreExecute(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            onPreExecute();
            latch.countDown();
        }
    }
}
