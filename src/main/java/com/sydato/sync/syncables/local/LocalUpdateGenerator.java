/*
 * Builds an outgoing update by asking a filter for the changes since the last sync and stamping
 * them with the provider's current time.
 */
package com.sydato.sync.syncables.local;

import com.sydato.sync.syncables.TimestampProvider;
import com.sydato.sync.syncables.Update;
import com.sydato.sync.syncables.UpdateGenerator;

public class LocalUpdateGenerator<T> implements UpdateGenerator<T> {

    private final Filter<T> filter;
    private final TimestampProvider updateStamper;

    public LocalUpdateGenerator(Filter<T> filter, TimestampProvider updateStamper) {
        this.filter = filter;
        this.updateStamper = updateStamper;
    }

    @Override
    public Update<T> generate(long lastSync) {
        // The stamp is read before the filter runs, so it is no later than the data the filter
        // sees, and the channel stores it as the next lastSync.
        long updateTimestamp = updateStamper.getTimestamp();
        T updates = filter.getUpdates(lastSync);
        return new Update<>(updates, updateTimestamp);
    }
}
