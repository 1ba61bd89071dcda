package com.sydato.sync.syncables.local.list;

/**
 * @param <T> An item in the list that needs to be matched. Implementations are responsible for
 *            defining what makes any given item equal to another.
 * @description Used to determine if an item already exists in a list and return it if it does
 */
public interface ItemMatcher<T> {

    /**
     * Returning null means no stored match. ListConflictGenerator then passes the item through
     * unchanged.
     */
    T getMatching(T item);
}
