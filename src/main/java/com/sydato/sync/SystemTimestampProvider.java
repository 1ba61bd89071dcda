/*
 * Supplies the current wall-clock time in milliseconds as a sync timestamp.
 */
package com.sydato.sync;

import com.sydato.sync.syncables.TimestampProvider;

public class SystemTimestampProvider implements TimestampProvider {

    @Override
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
