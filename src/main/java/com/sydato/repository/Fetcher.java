package com.sydato.repository;

import io.reactivex.Observable;

/**
 * Factory for creating fetch observables.
 */
public interface Fetcher<KEY, DATA> {
    /**
     * Repository calls this while building each observable, and the fallback fetcher is called
     * even if no error follows.
     */
    Observable<DATA> get(KEY id);
}
