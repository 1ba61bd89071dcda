/*
 * Runs a Task's task() on a cached worker thread pool and delivers the result to action() on the
 * main thread, through a Handler bound to the main Looper. executeTask called from the main thread
 * moves the work to a worker; called from any other thread, it runs task() inline on that thread.
 * The target object is held only through a WeakReference, so if it has been collected before the
 * main-thread step, neither action() nor error() is called.
 */
package com.sydato.android.thread;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Tasks {
    private static Executor WORKER_EXECUTOR = Executors.newCachedThreadPool();

    private static Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static <OBJECT, DATA> void executeTask(final OBJECT object, final Task<OBJECT, DATA> task) {
        ExecuteTask<OBJECT, DATA> executeTask = new ExecuteTask<>(object, task);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runOnWorkerThread(executeTask);
        } else {
            executeTask.run();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        WORKER_EXECUTOR.execute(runnable);
    }

    private static class ExecuteTask<OBJECT, DATA> implements Runnable {

        private final WeakReference<OBJECT> objectRef;
        private final Task<OBJECT, DATA> task;


        @Override public void run() {
            DATA data = null;
            Exception exception = null;
            // An exception from task() is captured rather than thrown, so the main-thread step can
            // route it to ErrorTask.error; data stays null in that case.
            try {
                data = this.task.task();
            } catch(Exception e) {
                exception = e;
            }

            final DATA action = data;
            final Exception actionException = exception;

            runOnUiThread(new ExecuteAction<>(objectRef, task, action, actionException));
        }

        private ExecuteTask(final OBJECT object, final Task<OBJECT, DATA> task) {
            this.objectRef = new WeakReference<>(object);
            this.task = task;
        }
    }

    private static class ExecuteAction<OBJECT, DATA> implements Runnable {

        private final WeakReference<OBJECT> objectRef;
        private final Task<OBJECT, DATA> task;
        private final DATA data;
        private final Exception exception;

        @Override public void run() {
            final OBJECT object = this.objectRef.get();
            if(object != null) {
                // A plain Task whose task() failed gets no callback at all, because only ErrorTask
                // has a handler for the exception.
                if(this.exception == null) {
                    this.task.action(object, this.data);
                } else if(this.task instanceof ErrorTask) {
                    ((ErrorTask)this.task).error(this.exception);
                }
            }
        }

        private ExecuteAction(final WeakReference<OBJECT> objectRef, final Task<OBJECT, DATA> task, final DATA data, final Exception exception) {
            this.objectRef = objectRef;
            this.task = task;
            this.data = data;
            this.exception = exception;
        }
    }
}
