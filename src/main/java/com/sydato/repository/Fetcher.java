package com.sydato.repository;

import f.b.o;

/**
 * Factory for creating fetch observables.
 */
public interface Fetcher<KEY, DATA> {
    o<DATA> get(KEY id);
}
