/*
 * Receives either a result or a mapped error from async work.
 */
package com.sydato.sync.thread;

public interface Callback<D, E> {
    public void onSuccess(D data);
    public void onError(E error);
}
