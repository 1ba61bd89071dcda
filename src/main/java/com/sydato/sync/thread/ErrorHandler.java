/*
 * Maps a caught Throwable to a caller-defined error type.
 */
package com.sydato.sync.thread;

public interface ErrorHandler<T> {
    public T getError(Throwable t);
}
