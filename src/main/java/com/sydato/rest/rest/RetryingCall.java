/*
 * Call decorator that passes every operation to the wrapped call, except that enqueue installs a
 * RetryingCallback carrying the retry settings. Synchronous execute gets no retries. clone keeps
 * the settings, so a cloned call retries too.
 */
package com.sydato.rest.rest;

import okhttp3.Request;

import java.io.IOException;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCall<T> implements Call<T> {

    private final Call<T> call;
    private final ScheduledExecutorService executor;
    private final int maxRetries;
    private final long initialDelay;
    private final double factor;
    private final boolean isExponentialBackoff;

    public RetryingCall(
        final Call<T> call, ScheduledExecutorService executor, int maxRetries,
            long initialDelay, double factor, boolean isExponentialBackoff) {
        this.call = call;
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
        this.factor = factor;
        this.isExponentialBackoff = isExponentialBackoff;
    }


    @Override
    public void cancel() {
        // Reaches only the wrapped call; the clones that RetryingCallback later enqueues for
        // retries are separate calls.
        this.call.cancel();
    }

    @Override
    public void enqueue(Callback<T> callback) {
        // The retrying callback gets the wrapped call itself, which it clones for each retry.
        this.call.enqueue(
            new RetryingCallback<>(
                this.call,
                callback,
                executor,
                maxRetries,
                initialDelay,
                factor,
                isExponentialBackoff));
    }

    @Override
    public Response<T> execute() throws IOException {
        return this.call.execute();
    }

    @Override
    public boolean isCanceled() {
        return this.call.isCanceled();
    }

    @Override
    public boolean isExecuted() {
        return this.call.isExecuted();
    }

    @Override
    public Request request() {
        return this.call.request();
    }

    @Override
    public okio.Timeout timeout() {
        return this.call.timeout();
    }

    @Override
    public Call<T> clone() {
        return new RetryingCall<>(
            this.call.clone(),
                executor,
                maxRetries,
                initialDelay,
                factor,
                isExponentialBackoff);
    }
}
