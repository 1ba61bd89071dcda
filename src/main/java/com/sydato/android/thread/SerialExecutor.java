/*
 * Serialises runnables on top of any Executor. Each runnable is wrapped so that, when it ends, the
 * next queued one is started. The queue and the active slot are guarded by this object's lock,
 * which execute and scheduleNext share. If A and B are submitted together, A is handed over at
 * once, B waits, and A's completion hands B over.
 */
package com.sydato.android.thread;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Runs the runnables given to it one at a time, in the order given, on the wrapped executor.
 */
public class SerialExecutor implements Executor {

    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(final Runnable runnable) {
        tasks.offer(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    // Runs in finally so that a runnable that throws still lets the next one
                    // start.
                    scheduleNext();
                }
            }
        });
        // A new runnable starts the chain only when nothing is running. Otherwise, the running
        // task's finally block picks it up later.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        active = tasks.poll();
        if (active != null) {
            executor.execute(active);
        }
    }
}
