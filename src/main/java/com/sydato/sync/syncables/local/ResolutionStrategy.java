package com.sydato.sync.syncables.local;

/**
 * @param <UPDATES> Any type representing a data modification
 * @param <CONFLICTS> Any type representing the conflict between an update and the current data
 *                    store
 * @description A post conflict resolution strategy that either reconciles conflicts or invalidates them
 */
public interface ResolutionStrategy<UPDATES, CONFLICTS> {

    /**
     * Resolves conflicts and returns non-conflicting updates that can be applied to the current
     * state. Implementations have the option to invalidate or ignore all updates in naive cases.
     *
     * @param conflicts between the update and the current data store state
     * @return Any reconciled updates generated after applying the conflict resolution policy
     */
    UPDATES resolve(CONFLICTS conflicts);
}
