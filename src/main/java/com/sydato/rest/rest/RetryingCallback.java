/*
 * Wraps a Retrofit callback so that failed calls are re-enqueued as clones after a delay, up to a
 * retry limit, and only the final result reaches the wrapped callback. Each attempt gets its own
 * RetryingCallback that carries the retry count and the caller's first call. Cancelling that first
 * call stops further attempts. Static maps, shared by all instances, track pending calls by
 * request, so that registering an identical request cancels the older pending one.
 */
package com.sydato.rest.rest;

import okhttp3.Request;

import okio.Buffer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCallback<T> implements Callback<T> {

    private final Call<T> call;
    private final Call<T> firstCall; // the call its caller holds and may cancel
    private final Callback<T> callback;
    private final ScheduledExecutorService executor;
    private final int maxRetries;
    private final long initialDelay;
    private final double factor;
    private final boolean isExponentialBackoff;
    /**
     * Number of retries already made before this attempt, starting at 0 for the caller's own call.
     */
    private int retries;

    /**
     * Shared by every instance and thread; entries are added on construction and removed when an
     * attempt completes.
     */
    private static Map<Request, Call> callMap = new ConcurrentHashMap<>();
    private static Map<Call, Callback> callbackMap = new ConcurrentHashMap<>();

    public RetryingCallback(
            final Call<T> call, Callback<T> callback, ScheduledExecutorService executor, int maxRetries,
            long initialDelay, double factor, boolean isExponentialBackoff) {
        this(call, callback, executor, maxRetries, initialDelay, factor, isExponentialBackoff, 0, call);
    }

    // Finds a pending call whose request line and body match the given call's request.
    private Call findCall(Call call, Callback callback) {
        for (Request request : callMap.keySet()) {
            // Matches on the request's string form first, then compares body bytes. If writing a
            // body throws, including for a null body, the bytes written so far are compared.
            if (!request.toString().equals(call.request().toString())) continue;

            Buffer requestBody = new Buffer();
            Buffer callBody = new Buffer();

            try {
                request.body().writeTo(requestBody);
                call.request().body().writeTo(callBody);
            } catch (IOException | NullPointerException ignored) {}

            if (requestBody.equals(callBody)) return callMap.get(request);
        }

        return null;
    }

    public RetryingCallback(
        final Call<T> call, Callback<T> callback, ScheduledExecutorService executor, int maxRetries,
            long initialDelay, double factor, boolean isExponentialBackoff, int retries, Call<T> firstCall) {
        this.call = call;
        this.firstCall = firstCall;
        this.callback = callback;
        this.executor = executor;
        this.maxRetries = maxRetries;
        this.initialDelay = initialDelay;
        this.factor = factor;
        this.isExponentialBackoff = isExponentialBackoff;
        this.retries = retries;

        // A newer identical request supersedes any one still pending.
        Call originalCall = findCall(call, callback);
        if (originalCall != null) {
            originalCall.cancel();
        }

        // onFailure removes a failed call before retrying, so the clone registered here does not
        // find and cancel its own predecessor.
        callMap.put(call.request(), call);
        callbackMap.put(call, callback);
    }

    private long getNextDelay() {
        long delayMs = initialDelay;

        if (isExponentialBackoff) {
            // Raises initialDelay to the power of the attempt number, e.g. initialDelay 2 at
            // retries 1 gives 2^2 = 4 seconds.
            delayMs = (long) Math.pow(delayMs, retries + 1);
        } else {
            // Linear growth truncated to whole seconds, e.g. 2 + 3 * 1.5 = 6.5, which becomes 6.
            delayMs = (long) ((initialDelay) + (retries * factor));
        }

        return delayMs;
    }

    private void retry() {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Clones are new Call objects the caller cannot reach, so the caller's cancel is
                // checked on firstCall before each retry.
                if (firstCall.isCanceled()) {
                    callback.onFailure(call, new IOException("Canceled"));
                    return;
                }
                Call<T> retryCall = call.clone();
                retryCall.enqueue(
                    new RetryingCallback<>(
                        retryCall,
                        callback,
                        executor,
                        maxRetries,
                        initialDelay,
                        factor,
                        isExponentialBackoff,
                        retries + 1,
                        firstCall));
            }
        }, getNextDelay(), TimeUnit.SECONDS);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        callMap.remove(call.request());
        callbackMap.remove(call);

        if (call.isCanceled() || firstCall.isCanceled()) {
            callback.onFailure(call, t);
        } else if (retries < maxRetries) {
            retry();
        } else {
            callback.onFailure(call, new TimeoutError(t));
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        callMap.remove(call.request());
        callbackMap.remove(call);
        if (firstCall.isCanceled()) {
            callback.onFailure(call, new IOException("Canceled"));
        } else {
            // Any HTTP response, including error status codes, is passed through without retrying.
            callback.onResponse(call, response);
        }
    }
}
