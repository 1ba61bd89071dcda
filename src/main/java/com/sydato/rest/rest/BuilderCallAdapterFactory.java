/*
 * Wraps Retrofit call adapters for service methods marked BuilderAPI or BuilderAuthAPI. Each such
 * call is then recorded, with its annotations, in a hash map shared with the interceptor. Other
 * methods get the next adapter unchanged.
 */
package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class BuilderCallAdapterFactory extends CallAdapter.Factory {

    private final Map<Integer, List<Annotation>> callHashes;

    public BuilderCallAdapterFactory(Map<Integer, List<Annotation>> callHashes) {
        this.callHashes = callHashes;
    }

    private boolean isBuilderApi(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof BuilderAPI || annotation instanceof BuilderAuthAPI) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The next adapter is fetched in both cases, so the wrapper only adds registration and
        // leaves the actual adapting to it.
        CallAdapter<?, ?> nextCallAdapter = retrofit.nextCallAdapter(this, type, annotations);
        if (isBuilderApi(annotations)) {
            return new BuilderCallAdapter<>(nextCallAdapter, callHashes, Arrays.asList(annotations));
        } else {
            return nextCallAdapter;
        }
    }

}
