package com.sydato.repository;

import f.b.o;

public abstract class Persister<KEY, DATA> {

    private long lastWriteTimeMilliseconds = 0;

    public long getLastWriteTimeMilliseconds() {
        return lastWriteTimeMilliseconds;
    }

    protected abstract o<DATA> readData(KEY key);

    public final o<DATA> read(KEY key) {
        return readData(key);
    }

    protected abstract void writeData(KEY key, o<DATA> observable);

    public final void write(KEY key, o<DATA> observable) {
        writeData(key, observable);
        lastWriteTimeMilliseconds = System.currentTimeMillis();
    }

    public abstract boolean containsKey(KEY key);
}
