package com.sydato.util.lazy;

/**
 * A value created on first use. A null result is not kept, so creation is tried again.
 */
public abstract class Lazy<T> {

    private T value;

    protected abstract T create();

    /**
     * Synchronized, so only one thread at a time can run create.
     */
    public synchronized T get() {
        if (value == null) {
            value = create();
        }
        return value;
    }
}
