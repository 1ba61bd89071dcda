/*
 * Joins the store that applies incoming updates with the generator that builds outgoing ones, so a
 * channel can read from one node and write to another.
 */
package com.sydato.sync.syncables;

public class Node<T> {

    private final DataStore<T> dataStore;
    private final UpdateGenerator<T> updateGenerator;

    public Node(DataStore<T> dataStore, UpdateGenerator<T> updateGenerator) {
        this.dataStore = dataStore;
        this.updateGenerator = updateGenerator;
    }

    public void applyUpdates(T updates) {
        dataStore.update(updates);
    }

    /**
     * Passes on the last sync time and returns whatever the generator builds.
     */
    public Update<T> generateUpdate(long timestamp) {
        return updateGenerator.generate(timestamp);
    }
}
