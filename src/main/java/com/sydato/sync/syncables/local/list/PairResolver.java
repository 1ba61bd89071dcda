package com.sydato.sync.syncables.local.list;

import android.util.Pair;

/**
 * @param <T>
 * @description Resolves a {@link Pair} into a single value. This class is used after conflict
 *              detection has already occurred and the list has been rolled-up into a single list
 *              without conflicts.
 */
public interface PairResolver<T> {

    /**
     * pair.first is the stored item and pair.second is the incoming one, as built by
     * ListConflictGenerator.
     */
    T resolve(Pair<T, T> pair);
}
