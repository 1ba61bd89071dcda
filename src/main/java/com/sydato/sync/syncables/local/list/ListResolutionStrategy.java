package com.sydato.sync.syncables.local.list;

import android.util.Pair;

import com.sydato.sync.syncables.local.ResolutionStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T>
 * @description A implementation of {@link com.sydato.sync.syncables.local.ResolutionStrategy}
 *              implementation that works on instances of {@link java.util.List}. Uses a
 *              {@link PairResolver} implementation to force each item in the list of updates to
 *              reolve to a single value.
 */
public class ListResolutionStrategy<T> implements ResolutionStrategy<List<T>, ListConflicts<T>> {

    private final PairResolver<T> resolver;

    public ListResolutionStrategy(PairResolver<T> resolver) {
        this.resolver = resolver;
    }

    @Override
    public List<T> resolve(ListConflicts<T> conflicts) {
        // Output order is resolved conflicts first, then unconflicted items. For example,
        // conflicts [(a1, a2)] and resolved [b] give [resolve(a1, a2), b].
        List<T> updates = new ArrayList<T>();
        for (Pair<T,T> pair : conflicts.getConflicts()) {
            T resolved = resolver.resolve(pair);
            updates.add(resolved);
        }
        updates.addAll(conflicts.getResolved());
        return updates;
    }
}
