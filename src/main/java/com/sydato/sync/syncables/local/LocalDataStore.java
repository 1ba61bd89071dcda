package com.sydato.sync.syncables.local;

import com.sydato.sync.syncables.DataStore;

/**
 * @param <UPDATES> Any type representing a data modification
 * @param <CONFLICTS> Any type representing the conflict between an update and the current data
 *                    store
 * @description Implements a DataStore that supports any data type, update type, conflict type and
 *              resolution strategy.
 */
public class LocalDataStore<UPDATES, CONFLICTS> implements DataStore<UPDATES> {

    private final ConflictGenerator<UPDATES, CONFLICTS> conflictGenerator;
    private final ResolutionStrategy<UPDATES, CONFLICTS> resolutionStrategy;
    private final Storage<UPDATES> storage;

    /**
     * Constructs a local data store with a given conflict resolution policy with the provided
     * {@link com.sydato.sync.syncables.local.Storage}
     *
     * @param conflictGenerator the generator for detecting conflicts given an update and the current store state
     * @param resolutionStrategy the policy which resolves conflicting updates
     * @param storage the storage layer that handles data modifications
     */
    public LocalDataStore(ConflictGenerator<UPDATES, CONFLICTS> conflictGenerator,
                          ResolutionStrategy<UPDATES, CONFLICTS> resolutionStrategy,
                          Storage<UPDATES> storage) {

        this.conflictGenerator = conflictGenerator;
        this.resolutionStrategy = resolutionStrategy;
        this.storage = storage;
    }

    /**
     * Storage only ever receives what the resolution strategy returns. Any updates the strategy
     * leaves out are never stored.
     */
    @Override
    public void update(UPDATES updates) {
        // generate conflicts
        CONFLICTS conflicts = conflictGenerator.generate(updates);
        // resolve conflicts using the provided strategy
        updates = resolutionStrategy.resolve(conflicts);
        // store the reonciled updates
        storage.store(updates);
    }
}
