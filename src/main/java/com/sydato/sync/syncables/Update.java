package com.sydato.sync.syncables;

/**
 * @param <T>
 * @description An Update represents a set of changes in a {@link com.sydato.sync.syncables.DataStore}
 *              that are being transfered from one {@link com.sydato.sync.syncables.Node} to another.
 *              An update must know the timestamp for which it represents a change in state.
 */

public class Update<T> implements TimestampProvider {

    private final T updates;
    /**
     * Becomes the stored sync point once the update is applied, and the lastSync passed on the
     * next generate.
     */
    private final long timestamp;

    public Update(T updates, long timestamp) {
        this.updates = updates;
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public T getUpdates() {
        return updates;
    }
}
