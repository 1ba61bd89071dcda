package com.sydato.sync.syncables.local;

/**
 * @param <T> the type of the update applied to the store
 * @description A persistence layer for the provided UPDATES type. Type may be binary, trigger an
 *              SQL update, etc.
 */
public interface Storage<T> {

    /**
     * Called once per applied update batch with the reconciled updates.
     */
    void store(T updates);
}
