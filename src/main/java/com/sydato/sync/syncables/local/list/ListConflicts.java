package com.sydato.sync.syncables.local.list;

import android.util.Pair;

import java.util.List;

/**
 * @param <T>
 * @description A representation of the conflicts between a set of updates and a current list store.
 *              This is an {@link java.util.List} specific representation of a conflict.
 */
public class ListConflicts<T> {

    private final List<Pair<T, T>> conflicts;
    private final List<T> resolved;

    /**
     * Argument order is resolved, then conflicts. The lists are kept exactly as passed in.
     */
    public ListConflicts(List<T> resolved, List<Pair<T,T>> conflicts) {
        this.resolved = resolved;
        this.conflicts = conflicts;
    }

    public List<Pair<T, T>> getConflicts() {
        return conflicts;
    }

    public List<T> getResolved() {
        return resolved;
    }
}
