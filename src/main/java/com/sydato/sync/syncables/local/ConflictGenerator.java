package com.sydato.sync.syncables.local;

/**
 * @param <T> The type of the update
 * @param <C> The type of the conflict
 * @description A Conflict generator is used by a {@link com.sydato.sync.syncables.DataStore}
 *              to flag an incoming updates as a Conflict. {@link com.sydato.sync.syncables.local.ConflictGenerator}
 *              implementations provide custom detection logic
 */
public interface ConflictGenerator<T, C> {

    /**
     * Splits incoming updates into those that clash with current state and those that do not.
     */
    C generate(T updates);
}
