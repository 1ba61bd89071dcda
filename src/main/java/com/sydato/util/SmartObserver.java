/*
 * Callback of SmartObservable, called with each value that is set, or with null on clear.
 */
package com.sydato.util;

public interface SmartObserver<T> {

    void update(T object);
}
