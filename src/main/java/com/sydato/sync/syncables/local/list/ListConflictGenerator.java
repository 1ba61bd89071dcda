package com.sydato.sync.syncables.local.list;

import android.util.Pair;

import com.sydato.sync.syncables.local.ConflictGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T>
 * @description A implementation of {@link com.sydato.sync.syncables.local.ConflictGenerator}
 *              that works for {@link java.util.List} and grabs the currently persisted version of
 *              duplicate values that are pushed as an update
 */
public class ListConflictGenerator<T> implements ConflictGenerator<List<T>, ListConflicts<T>> {

    private final ItemMatcher<T> matcher;

    public ListConflictGenerator(ItemMatcher<T> matcher) {
        this.matcher = matcher;
    }

    @Override
    public ListConflicts<T> generate(List<T> updates) {

        List<T> resolved = new ArrayList<T>();
        List<Pair<T, T>> conflicts = new ArrayList<Pair<T, T>>();

        // An empty list yields empty resolved and conflict lists. Every input item lands in
        // exactly one of the two.
        for (T update : updates) {
            T preexisting = matcher.getMatching(update);
            if (preexisting == null) {
                resolved.add(update);
            } else {
                // Pair order is first = stored item, second = incoming update. PairResolver
                // implementations depend on this.
                conflicts.add(new Pair<T, T>(preexisting, update));
            }
        }
        return new ListConflicts<T>(resolved, conflicts);
    }
}
