/*
 * Base for key-based stores used by Repository; subclasses supply readData and writeData, and
 * write records the wall-clock time once writeData returns.
 */
package com.sydato.repository;

import io.reactivex.Observable;

public abstract class Persister<KEY, DATA> {

    /**
     * Stays 0 until the first write, so any finite MemoryPolicy sees a new persister as stale.
     */
    private long lastWriteTimeMilliseconds = 0;

    public long getLastWriteTimeMilliseconds() {
        return lastWriteTimeMilliseconds;
    }

    protected abstract Observable<DATA> readData(KEY key);

    public final Observable<DATA> read(KEY key) {
        return readData(key);
    }

    protected abstract void writeData(KEY key, Observable<DATA> observable);

    public final void write(KEY key, Observable<DATA> observable) {
        writeData(key, observable);
        lastWriteTimeMilliseconds = System.currentTimeMillis();
    }

    public abstract boolean containsKey(KEY key);
}
