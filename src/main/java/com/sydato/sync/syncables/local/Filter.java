package com.sydato.sync.syncables.local;

/**
 * @param <T> A type that packages up update data in a generalized way
 * @description A Filter retrieves data from a {@link com.sydato.sync.syncables.DataStore} and
 *              encapsulates updates in a generalized way. Filters determine what data has changed
 *              based on a timestamp.
 */
public interface Filter<T> {

    /**
     * lastSync is the value stored after the previous sync. Which records count as changed is up
     * to the implementation.
     */
    T getUpdates(long lastSync);
}
