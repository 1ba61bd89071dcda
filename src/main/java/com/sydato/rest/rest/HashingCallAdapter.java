package com.sydato.rest.rest;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;

/**
 * Interceptors recompute the same key from the OkHttp request to find what registerCall stored.
 */
public abstract class HashingCallAdapter<R, T> implements CallAdapter<R, T> {

    private int hash(Call<R> call) {
        final Request request = call.request();
        // For example, url "U" and method "GET" hash the string "UGET". Different calls with the
        // same url and method get the same key.
        return (request.url() + request.method()).hashCode();
    }

    /**
     * Called immediately by Retrofit. Registers the call under its hash, then delegates to the
     * next CallAdapter in the chain.
     *
     * @param call The Retrofit call being adapted.
     * @return The result of {@link HashingCallAdapter#adaptInternal(Call)}.
     * @see HashingCallAdapter#adaptInternal(Call)
     */
    @Override
    public final T adapt(Call<R> call) {
        // Registration happens before delegating, so the entry is in place before the adapted call
        // can run.
        registerCall(call, hash(call));
        return adaptInternal(call);
    }

    protected abstract T adaptInternal(Call<R> call);

    /**
     * Store info for the request so we can proceed elsewhere. If the request just needs to insert
     * some headers implement this.
     *
     * @param call The Retrofit call being adapted.
     * @param hash The hash of the request url plus method, used to look the request up later.
     */
    protected abstract void registerCall(Call<R> call, int hash);

}
