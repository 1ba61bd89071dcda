/*
 * Source of a long timestamp used to stamp and track sync updates.
 */
package com.sydato.sync.syncables;

public interface TimestampProvider {

    long getTimestamp();
}
