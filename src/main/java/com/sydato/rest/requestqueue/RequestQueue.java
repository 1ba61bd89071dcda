/*
 * Runs requests on worker threads and delivers their results on the callback thread. queue first
 * runs onPreExecute on the callback thread and blocks until it finishes. It then either hands the
 * request to a worker or, while stopped, parks it in standby until start drains it. A worker calls
 * execute and turns the Response into onSuccess, a retry through queue, or onError.
 */
package com.sydato.rest.requestqueue;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

    /**
     * Requests parked while stopped, drained in FIFO order. Worker threads can add retries here
     * while another thread drains it.
     */
    private final Queue<Request> standby = new LinkedBlockingQueue<>();
    /**
     * Starts true, so a new queue sends requests to workers without any call to start.
     */
    private boolean running = true;
    private final Runner runner;

    public RequestQueue() {
        runner = new DefaultRunner();
    }

    public RequestQueue(Runner runner) {
        this.runner = runner;
    }

    /**
     * Blocks the caller until onPreExecute has run, so preparation always finishes before a worker
     * can call execute.
     */
    private void postAndWaitForPreExecute(Request request) {
        RequestQueueUtil.waitForRunnableOnCallbackThread(new PreExecute(request), runner);
    }

    /**
     * Posts a runnable that throws, so the failure is raised on the callback thread instead of the
     * worker thread.
     */
    private void postException(RuntimeException exception) {
        runner.runOnCallbackThread(new RunnableException(exception));
    }

    private void queueStandby() {
        // Requests added during the drain are taken too. Each one goes straight to a worker
        // without running onPreExecute again, since that ran when it was first queued.
        while (!standby.isEmpty()) {
            execute(standby.poll());
        }
    }

    protected void addToStandby(Request request) {
        standby.add(request);
    }

    /**
     * Drops parked requests without calling any of their callbacks. Requests already handed to a
     * worker still run.
     */
    public void clear() {
        standby.clear();
    }

    protected void execute(Request request) {
        runner.runOnWorkerThread(new RequestRunnable(request));
    }

    public boolean isRunning() {
        return running;
    }

    protected void postError(Object error, Request request) {
        runner.runOnCallbackThread(new OnError(error, request));
    }

    protected void postSuccess(Object data, Request request) {
        runner.runOnCallbackThread(new OnSuccess(data, request));
    }

    /**
     * Example: after stop, queue(r) still runs r.onPreExecute, then parks r. A later start sends r
     * to a worker.
     */
    public void queue(Request request) {
        postAndWaitForPreExecute(request);
        if (running) {
            execute(request);
        } else {
            addToStandby(request);
        }
    }

    /**
     * Called from the worker that got a retry Response. It goes back through queue, so
     * onPreExecute runs again and the retry waits in standby while stopped.
     */
    protected void retry(Request request) {
        queue(request);
    }

    /**
     * The flag is set before draining, so requests queued during the drain go straight to workers.
     */
    public void start() {
        running = true;
        queueStandby();
    }

    public void stop() {
        running = false;
    }

    private static class RunnableException implements Runnable {

        private final RuntimeException exception;

        @Override
        public void run() {
            throw exception;
        }

        private RunnableException(RuntimeException exception) {
            this.exception = exception;
        }

    }

    private static class OnError implements Runnable {

        private final Object errorResponse;
        private final Request request;

        @Override
        public void run() {
            request.onError(errorResponse);
        }

        @SuppressWarnings("unchecked")
        private OnError(Object errorResponse, Request request) {
            this.errorResponse = errorResponse;
            this.request = request;
        }

    }

    private static class OnSuccess implements Runnable {

        private final Object data;
        private final Request request;

        @Override
        public void run() {
            request.onSuccess(data);
        }

        @SuppressWarnings("unchecked")
        private OnSuccess(Object data, Request request) {
            this.data = data;
            this.request = request;
        }

    }

    private static class PreExecute implements Runnable {

        private final Request request;

        @Override
        public void run() {
            request.onPreExecute();
        }

        private PreExecute(Request request) {
            this.request = request;
        }

    }

    /**
     * Non-static so it can reach the queue's post and retry methods. It runs on a worker thread.
     */
    private class RequestRunnable implements Runnable {

        private final Request request;

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            final Response response = request.execute();

            // A null Response calls none of the request's callbacks. A NullPointerException is
            // thrown on the callback thread instead.
            if (response == null) {
                postException(new NullPointerException());
                return;
            }

            // Data wins over retry and error. If none is set, for example after
            // Response.success(null), no callback runs at all.
            if (response.hasData()) {
                postSuccess(response.getData(), request);
            } else if (response.shouldRetry()) {
                retry(request);
            } else if (response.hasError()) {
                postError(response.getError(), request);
            }
        }

        private RequestRunnable(Request request) {
            this.request = request;
        }

    }

}
