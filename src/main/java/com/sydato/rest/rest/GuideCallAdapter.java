/*
 * Records a call's product identifier and annotations in GuideInterceptor's static maps, under its
 * URL-plus-method hash, when Retrofit adapts it. A later call with the same hash overwrites the
 * earlier entry.
 */
package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Simplest possible adapter. Just register the guideIdentifier and annotations with
 * {@link GuideInterceptor}, then forward the call along to the downstream adapter.
 */
public class GuideCallAdapter<R, T> extends HashingCallAdapter<R, T> {

    private final CallAdapter<R, T> nextCallAdapter;
    /**
     * Fixed when the factory creates this adapter, so every call through it registers that same
     * identifier.
     */
    private final String productIdentifier;
    private final List<Annotation> annotations;

    public GuideCallAdapter(
            CallAdapter<R, T> nextCallAdapter,
            String productIdentifier,
            List<Annotation> annotations) {

        this.nextCallAdapter = nextCallAdapter;
        this.productIdentifier = productIdentifier;
        this.annotations = annotations;
    }

    @Override
    protected T adaptInternal(Call<R> call) {
        return nextCallAdapter.adapt(call);
    }

    @Override
    protected void registerCall(Call<R> call, int hash) {
        // Static maps, so every GuideInterceptor instance sees these registrations.
        GuideInterceptor.callHashToProductIdentifier.put(hash, productIdentifier);
        GuideInterceptor.callHashToAnnotations.put(hash, annotations);
    }

    @Override
    public Type responseType() {
        return nextCallAdapter.responseType();
    }

}
