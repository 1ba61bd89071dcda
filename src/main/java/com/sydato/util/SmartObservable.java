package com.sydato.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds a value and tells its observers each time it is set or cleared.
 */
public class SmartObservable<T> {

    /**
     * Notification walks a snapshot, so an observer may add or remove observers during update; the
     * change applies from the next notification.
     */
    private final List<SmartObserver<T>> observers = new CopyOnWriteArrayList<>();
    private T data;

    public void addObserver(SmartObserver<T> observer) {
        // No duplicates, so each observer is told once per change.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(SmartObserver<T> observer) {
        observers.remove(observer);
    }

    public T getData() {
        return data;
    }

    public boolean hasData() {
        return data != null;
    }

    public void setData(T data) {
        this.data = data;
        for (SmartObserver<T> observer : observers) {
            // Observers are told even when the new value equals the old one.
            observer.update(data);
        }
    }

    public void clearData() {
        // not through setData, which subclasses override to store a present value
        this.data = null;
        for (SmartObserver<T> observer : observers) {
            observer.update(null);
        }
    }
}
