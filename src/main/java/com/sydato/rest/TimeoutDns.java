/*
 * Wraps the system DNS resolver for OkHttp so that a lookup gives up after a fixed time. The
 * lookup runs on the RxJava computation scheduler while the caller blocks. A resolver error and a
 * timeout both yield the shared TIMEOUT sentinel, which is then turned into an
 * UnknownHostException.
 */
package com.sydato.rest;

import androidx.annotation.NonNull;

import io.reactivex.schedulers.Schedulers;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 *  Resolves addresses, failing with an UnknownHostException if the lookup fails or takes too long.
 * */

public class TimeoutDns implements Dns {
    private static final List<InetAddress> TIMEOUT = Collections.<InetAddress>emptyList();

    private final long timeout;

    private TimeoutDns(long timeout) {
        this.timeout = timeout;
    }

    @NonNull
    public static TimeoutDns timeout(final int timeout, @NonNull TimeUnit unit) {
        // timeout(5, TimeUnit.SECONDS) stores 5000 ms.
        final long timeoutMs = unit.toMillis(timeout);

        return new TimeoutDns(timeoutMs);
    }

    @Override
    public List<InetAddress> lookup(@NonNull final String address) throws UnknownHostException {
        final List<InetAddress> list = io.reactivex.Observable.fromCallable(new Callable<List<InetAddress>>() {
            @Override
            public List<InetAddress> call() throws Exception {
                try {
                    return Dns.SYSTEM.lookup(address);
                } catch (Exception e) {
                    return TIMEOUT;
                }
            }
        }).subscribeOn(Schedulers.computation())
                .timeout(timeout, TimeUnit.MILLISECONDS, io.reactivex.Observable.just(TIMEOUT))
                .blockingFirst();

        // Compared by reference, so only the sentinel itself counts as a failure. Its cause is a
        // TimeoutException even when the resolver failed rather than ran late.
        if (TIMEOUT == list) { // same list!
            String message = "Cannot resolve '" + address + "' in " + timeout + " ms.";
            UnknownHostException exception = new UnknownHostException(address);
            exception.initCause(new TimeoutException(message));

            throw exception;
        }

        return list;
    }
}
