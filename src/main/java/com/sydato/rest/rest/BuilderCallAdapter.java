package com.sydato.rest.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Tags Builder API calls so BuilderInterceptor can find their annotations by the url plus method
 * hash.
 */
public class BuilderCallAdapter<R, T> extends HashingCallAdapter<R, T> {

    private final CallAdapter<R, T> nextCallAdapter;
    private final Map<Integer, List<Annotation>> callHashes;
    private final List<Annotation> annotations;

    public BuilderCallAdapter(
            CallAdapter<R, T> nextCallAdapter,
            Map<Integer, List<Annotation>> callHashes,
            List<Annotation> annotations) {
        this.nextCallAdapter = nextCallAdapter;
        this.callHashes = callHashes;
        this.annotations = annotations;
    }

    @Override
    protected T adaptInternal(Call<R> call) {
        return nextCallAdapter.adapt(call);
    }

    /**
     * Called when making a builder api call that will require unique headers or handling. This
     * doesn't actually help with the requests callback. Instead, it keeps track of the request and
     * a mapping of it to a list of annotations. This mapping is used later on in
     * {@link BuilderInterceptor}.
     *
     * @param call The Retrofit call being adapted.
     * @param hash The hash used to track the request once it is in the {@link BuilderInterceptor}.
     */
    @Override
    protected void registerCall(Call<R> call, int hash) {
        // The key covers only url and method, so two calls that share both also share one entry,
        // and the last one registered wins. Entries are never removed here.
        callHashes.put(hash, annotations);
    }

    @Override
    public Type responseType() {
        return nextCallAdapter.responseType();
    }

}
