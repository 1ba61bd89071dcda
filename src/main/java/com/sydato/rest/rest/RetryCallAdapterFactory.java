/*
 * Call adapter factory that gives every method the adapter Retrofit finds next, but for methods
 * marked @Retry it wraps each call in a RetryingCall before handing it to that adapter. Methods
 * without the annotation pass through unchanged. Each factory owns one scheduled executor, which
 * runs the delayed retries for all calls adapted by it.
 */
package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class RetryCallAdapterFactory extends CallAdapter.Factory {

    private final ScheduledExecutorService executor;

    public RetryCallAdapterFactory() {
        // One thread, so the retries of all calls from this factory run one after another on it.
        this.executor = Executors.newScheduledThreadPool(1);
    }

    @Override
    public CallAdapter<?, ?> get(
        final Type returnType, final Annotation[] annotations, Retrofit retrofit) {

        // Placeholders used only when no @Retry is found, and then retryCall stays false and they
        // are never read.
        int backoff = 1;
        long delay = 0L;
        double factor = 0d;
        int retries = 0;
        boolean retryCall = false;

        for (Annotation annotation: annotations) {
            if (annotation instanceof Retry) {
                retryCall = true;
                Retry retry = (Retry) annotation;
                retries = retry.count();
                delay = retry.delay();
                factor = retry.factor();
                backoff = retry.backoff();
            }
        }

        // Returns the adapter Retrofit finds after this factory; this factory never returns null,
        // so it claims every method that reaches it.
        final CallAdapter<?, ?> nextAdapter = retrofit.nextCallAdapter(this, returnType, annotations);
        final boolean shouldRetryCall = retryCall;
        final int retryCount = retries;
        final double delayFactor = factor;
        // Any backoff other than EXPONENTIAL (4), LINEAR included, gives linear delays.
        final boolean isExponentialBackoff = backoff == Retry.EXPONENTIAL;
        final long initialDelay = delay;

        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> component = (CallAdapter<Object, Object>) nextAdapter;
        CallAdapter<Object, Object> value = new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return component.responseType();
            }

            @Override
            public Object adapt(Call call) {
                // The retry settings are fixed once per method, but a new RetryingCall wraps each
                // adapted call.
                if (shouldRetryCall) {
                    RetryingCall<Object> retryCall = new RetryingCall<>(
                        call,
                        executor,
                        retryCount,
                        initialDelay,
                        delayFactor,
                        isExponentialBackoff
                    );
                    return component.adapt(retryCall);
                }

                return component.adapt(call);
            }
        };

        return value;
    }
}
