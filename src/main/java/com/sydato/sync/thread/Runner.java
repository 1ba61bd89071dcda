/*
 * Runs a Callable on the given Executor and reports the result to a Callback. Any Throwable is
 * first converted through the ErrorHandler, so callbacks only ever see the mapped error type.
 */
package com.sydato.sync.thread;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Runner<D, E> {

    private final ErrorHandler<E> errorHandler;
    private final Executor executor;

    public Runner(ErrorHandler<E> errorHandler, Executor executor) {
        this.errorHandler = errorHandler;
        this.executor = executor;
    }

    /**
     * Returns at once. Both callback methods run on the executor's thread, not on the caller's
     * thread.
     */
    public void run(Callable<D> callable, Callback<D, E> callback) {
        Runnable runnable = new CallableRunnable(callable, callback);
        executor.execute(runnable);
    }

    private class CallableRunnable implements Runnable {

        private final Callable<D> callable;
        private final Callback<D, E> callback;

        private CallableRunnable(Callable<D> callable, Callback<D, E> callback) {
            this.callable = callable;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                D result = callable.call();
                callback.onSuccess(result);
            } catch (Throwable t) {
                E error = Runner.this.errorHandler.getError(t);
                callback.onError(error);
            }
        }

    }

}
