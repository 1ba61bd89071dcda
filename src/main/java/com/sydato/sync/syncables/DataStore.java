package com.sydato.sync.syncables;

/**
 * @param <T>
 * @description Represents a DataStore which can be synced. A DataStore receives updates and performs
 *              any persistance required to reflect those changes. It is also responsible for resolving
 *              conflicts beetween any update it receives and the current state of the store.
 */
public interface DataStore<T> {

    /**
     * Receives the changes read from the other node and is responsible for merging them.
     */
    void update(T updates);
}
