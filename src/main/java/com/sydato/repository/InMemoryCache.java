package com.sydato.repository;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every item of the last completed write per key. A key is absent while its write is still
 * running or after it fails.
 */
public class InMemoryCache<KEY, DATA> extends Persister<KEY, DATA> {

    private Map<KEY, List<DATA>> cache = new HashMap<>();

    @Override
    public boolean containsKey(KEY key) {
        return cache.containsKey(key);
    }

    @Override
    public Observable<DATA> readData(KEY key) {
        if (cache == null) {
            // TODO this isn't thread safe
            cache = new HashMap<>();
        }
        // A missing key gives an empty stream rather than an error.
        if (cache.get(key) == null) {
            return Observable.empty();
        }
        return Observable.fromIterable(cache.get(key));
    }

    @Override
    public void writeData(final KEY key, Observable<DATA> observable) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        // Note that this is NOT atomic, observers will get something added to the
        // cache they probably don't want (since they are in process of being replaced)
        cache.remove(key);
        // Subscribes at once, so writing starts the source.
        observable.subscribe(new Observer<DATA>() {
            List<DATA> list = new ArrayList<>();

            @Override
            public void onSubscribe(Disposable d) {
                cache.remove(key);
            }

            @Override
            public void onNext(DATA data) {
                list.add(data);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                // The entry is stored only on completion. After an error the key stays absent, so
                // containsKey is false and the next get fetches again.
                cache.put(key, list);
            }
        });
    }
}
