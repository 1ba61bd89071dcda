package com.sydato.repository;

import f.b.a0.b;
import f.b.o;
import f.b.u;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryCache<KEY, DATA> extends Persister<KEY, DATA> {

    private Map<KEY, List<DATA>> cache = new HashMap<>();

    @Override
    public boolean containsKey(KEY key) {
        return cache.containsKey(key);
    }

    @Override
    public o<DATA> readData(KEY key) {
        if (cache == null) {
            // TODO this isn't thread safe
            cache = new HashMap<>();
        }
        if (cache.get(key) == null) {
            return o.empty();
        }
        return o.fromIterable(cache.get(key));
    }

    @Override
    public void writeData(final KEY key, o<DATA> observable) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        // Note that this is NOT atomic, observers will get something added to the
        // cache they probably don't want (since they are in process of being replaced)
        cache.remove(key);
        observable.subscribe(new u<DATA>() {
            List<DATA> list = new ArrayList<>();

            @Override
            public void onSubscribe(b d) {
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
                cache.put(key, list);
            }
        });
    }
}
