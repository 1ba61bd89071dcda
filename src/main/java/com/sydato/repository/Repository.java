/*
 * Combines a network fetcher, an optional fallback fetcher and an optional persister behind one
 * key-based API. get serves from the persister when the MemoryPolicy finds its last write fresh
 * and the key exists. Otherwise it calls fetch, which requests the network, falls back to the
 * no-network fetcher on error, hands the stream to the persister and returns it to the caller. The
 * schedulers and the error handler are optional and set through Builder, whose build does no
 * checks.
 */
package com.sydato.repository;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

public class Repository<KEY, DATA> {

    private Fetcher<KEY, DATA> networkFetcher;
    private Fetcher<KEY, DATA> noNetworkFetcher;
    private Persister<KEY, DATA> persister;
    private MemoryPolicy        policy;
    private Scheduler executionScheduler;
    private Scheduler observerScheduler;
    private Scheduler cacheScheduler;
    private ExceptionHandler    exceptionHandler;

    /**
     * Fetch will issue a network fetch on every call and can be
     * used to "refresh" the cached data.
     */
    public Observable<DATA> fetch(KEY key) {

        // share lets the persister's subscription and the caller's subscription use one network
        // request when they overlap; doOnError sits after share, so the handler runs once for each
        // subscriber that sees the error.
        Observable<DATA> observable = networkFetcher.get(key).share().doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                if (exceptionHandler != null) {
                    exceptionHandler.onError(throwable);
                }
            }
        });

        if (noNetworkFetcher != null) {
            // Provide fall back data source
            observable = observable.onErrorResumeNext(noNetworkFetcher.get(key));
        }

        // subscribeOn is applied before the persister gets the stream, so the cache write also
        // runs on the execution scheduler.
        if (executionScheduler != null) {
            observable = observable.subscribeOn(executionScheduler);
        }
        if (persister != null) {
            if (cacheScheduler != null) {
                persister.write(key, observable.observeOn(cacheScheduler));
            } else {
                persister.write(key, observable);
            }
        }
        // observeOn is added only after persisting, so just the returned stream moves to the
        // observer scheduler.
        if (observerScheduler != null) {
            observable = observable.observeOn(observerScheduler);
        }
        return observable;
    }

    /**
     * Issues a read from the backing store or will fall back to
     * fetch logic if the cache is stale or does not exist
     */
    public Observable<DATA> get(KEY key) {

        // isStale returns true for a null persister, so the short-circuit stops before
        // persister.containsKey is called, and a null policy always goes to fetch. Staleness uses
        // the persister's single last-write time, so with a 5-minute policy and a write 6 minutes
        // ago every key is fetched again.
        if (policy != null && !policy.isStale(persister) && persister.containsKey(key)) {
            Observable<DATA> observable = persister.read(key);
            if (noNetworkFetcher != null) {
                // Provide fall back data source
                observable = observable.onErrorResumeNext(noNetworkFetcher.get(key));
            }
            if (executionScheduler != null) {
                observable = observable.subscribeOn(executionScheduler);
            }
            if (observerScheduler != null) {
                observable = observable.observeOn(observerScheduler);
            }
            return observable;
        }

        // Issue fetch from network as fall back
        return fetch(key);
    }

    private Repository(Fetcher<KEY, DATA> networkFetcher, Fetcher<KEY, DATA> noNetworkFetcher,
            Persister<KEY, DATA> persister, MemoryPolicy policy, Scheduler executionScheduler, Scheduler observerScheduler, Scheduler cacheScheduler, ExceptionHandler exceptionHandler) {
        this.networkFetcher = networkFetcher;
        this.noNetworkFetcher = noNetworkFetcher;
        this.persister = persister;
        this.policy = policy;
        this.executionScheduler = executionScheduler;
        this.observerScheduler = observerScheduler;
        this.cacheScheduler = cacheScheduler;
        this.exceptionHandler = exceptionHandler;
    }

    public static class Builder<KEY, DATA> {
        private Fetcher<KEY, DATA> networkFetcher;
        private Fetcher<KEY, DATA> noNetworkFetcher;
        private Persister<KEY, DATA> persister;
        private MemoryPolicy        policy;
        private Scheduler executionScheduler;
        private Scheduler observerScheduler;
        private Scheduler cacheScheduler;
        private ExceptionHandler    exceptionHandler;

        /**
         * No field is required here, but fetch calls networkFetcher.get without a null check, so
         * it must be set for any cache miss.
         */
        public Repository<KEY, DATA> build() {
            return new Repository<>(networkFetcher, noNetworkFetcher, persister, policy, executionScheduler, observerScheduler, cacheScheduler, exceptionHandler);
        }

        /**
         * The scheduler the persister receives the stream on; when unset, the persister receives
         * it on whatever thread emits.
         */
        public Builder<KEY, DATA> cacheOn(Scheduler scheduler) {
            cacheScheduler = scheduler;
            return this;
        }

        public Builder<KEY, DATA> cachePolicy(MemoryPolicy policy) {
            this.policy = policy;
            return this;
        }

        public Builder<KEY, DATA> exceptionHandler(ExceptionHandler handler) {
            exceptionHandler = handler;
            return this;
        }

        public Builder<KEY, DATA> executeOn(Scheduler scheduler) {
            executionScheduler = scheduler;
            return this;
        }

        public Builder<KEY, DATA> networkFetcher(Fetcher<KEY, DATA> fetcher) {
            this.networkFetcher = fetcher;
            return this;
        }

        public Builder<KEY, DATA> noNetworkFetcher(Fetcher<KEY, DATA> fetcher) {
            this.noNetworkFetcher = fetcher;
            return this;
        }

        public Builder<KEY, DATA> observeOn(Scheduler scheduler) {
            observerScheduler = scheduler;
            return this;
        }

        public Builder<KEY, DATA> persistWith(Persister<KEY, DATA> persister) {
            this.persister = persister;
            return this;
        }
    }
}
