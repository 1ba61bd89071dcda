/*
 * Receives each error that Repository.fetch sees from the network fetcher.
 */
package com.sydato.repository;

public interface ExceptionHandler {
    void onError(Throwable t);
}
