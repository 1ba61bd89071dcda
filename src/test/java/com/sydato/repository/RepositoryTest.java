/*
 * Builds a Repository over an in-memory cache with a network fetcher and an offline fetcher, then
 * checks when a read is served from the cache, when the network is called again, and when a
 * network error is answered by the offline fetcher. The counter numbers each network fetch, so the
 * expected strings show which fetch produced them.
 */
package com.sydato.repository;

import static org.junit.Assert.assertEquals;

import io.reactivex.Observable;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RepositoryTest {

    /**
     * JUnit makes a new instance per test method, so the count starts at zero in each test but
     * carries on across both repositories within one test.
     */
    private final AtomicInteger fetches = new AtomicInteger();

    /**
     * Each call creates its own InMemoryCache, so two repositories in one test share no cached
     * keys.
     */
    private Repository<String, String> repository(MemoryPolicy policy, Fetcher<String, String> network) {
        return new Repository.Builder<String, String>()
                .networkFetcher(network)
                .noNetworkFetcher(key -> Observable.just("offline " + key))
                .persistWith(new InMemoryCache<>())
                .cachePolicy(policy)
                .build();
    }

    private Observable<String> fetch(String key) {
        // The first emitted item carries the fetch number; for example, the third call, for key
        // "b", yields "b 3".
        int n = fetches.incrementAndGet();
        return Observable.just(key + " " + n, "more");
    }

    @Test
    public void freshCacheIsReadUntilStaleThenRefetched() {
        Repository<String, String> fresh = repository(new MemoryPolicy(TimeUnit.MINUTES, 5), this::fetch);
        assertEquals(Arrays.asList("a 1", "more"), fresh.get("a").toList().blockingGet());
        // The second read gets the cached "a 1" and "more", and the counter stays at 1.
        assertEquals(Arrays.asList("a 1", "more"), fresh.get("a").toList().blockingGet());
        assertEquals(1, fetches.get());
        // fetch goes to the network despite the fresh cache entry, so this is fetch number 2.
        assertEquals(Arrays.asList("a 2", "more"), fresh.fetch("a").toList().blockingGet());

        // A negative lifetime makes each entry stale at once. The counter is at 2 here, so the
        // first read of "b" is fetch 3, and the second read finds "b" stale and triggers fetch 4.
        Repository<String, String> stale = repository(new MemoryPolicy(TimeUnit.MILLISECONDS, -1), this::fetch);
        stale.get("b").blockingSubscribe();
        assertEquals(Arrays.asList("b 4", "more"), stale.get("b").toList().blockingGet());
    }

    @Test
    public void networkErrorFallsBackToNoNetworkFetcher() {
        Repository<String, String> repository = repository(new MemoryPolicy.Permanent(),
                key -> Observable.error(new java.io.IOException("offline")));
        // The error does not surface; the offline fetcher's single item is the whole result.
        assertEquals(Arrays.asList("offline c"), repository.get("c").toList().blockingGet());
    }
}
