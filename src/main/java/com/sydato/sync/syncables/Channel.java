package com.sydato.sync.syncables;

/**
 * @param <T>
 * @description Provides a one way data channel from one {@link com.sydato.sync.syncables.Node} to another. A channel is instantiated with a {@link com.sydato.sync.syncables.TimestampStorage} instance which is used to track sync state.
 */
public class Channel<T> {

    private final Node<T> from;
    private final Node<T> to;
    private final TimestampStorage lastSync;

    public Channel(Node<T> from, Node<T> to, TimestampStorage lastSync) {
        this.from = from;
        this.to = to;
        this.lastSync = lastSync;
    }

    /**
     * The stored timestamp is written only after applyUpdates returns. If applying throws, the
     * same range is regenerated on the next sync.
     */
    public void sync() {
        long timestamp = lastSync.getTimestamp();
        Update<T> update = from.generateUpdate(timestamp);
        T updates = update.getUpdates();
        // The next sync starts from the update's own stamp, not from the previous lastSync.
        timestamp = update.getTimestamp();
        to.applyUpdates(updates);
        lastSync.setTimestamp(timestamp);
    }
}
