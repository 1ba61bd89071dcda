/*
 * Decides whether a Persister's contents are too old by comparing its last write time with a fixed
 * window; Permanent never treats a timestamp as old.
 */
package com.sydato.repository;

import java.util.concurrent.TimeUnit;

public class MemoryPolicy {

    private long duration;
    private TimeUnit timeUnit;

    public MemoryPolicy(TimeUnit timeUnit, long duration) {
        this.timeUnit = timeUnit;
        this.duration = duration;
    }

    private long getMilliseconds() {
        return timeUnit.toMillis(duration);
    }

    /**
     * Strictly greater than the window: with 5 seconds, data written exactly 5000 ms ago is still
     * fresh.
     */
    public boolean isStale(long timestamp) {
        return (System.currentTimeMillis() - timestamp) > getMilliseconds();
    }

    public boolean isStale(Persister persister) {
        if (persister == null) {
            return true;
        }

        return isStale(persister.getLastWriteTimeMilliseconds());
    }

    public static class Permanent extends MemoryPolicy {

        public Permanent() {
            super(null, 0);
        }

        @Override
         public boolean isStale(long timestamp) {
            return false;
        }

    }
}
