/*
 * Supplies a new random identifier string per call, used for migrated to-do item ids.
 */
package com.sydato.persistence.migration;

public interface GUIDGenerator {
    String getRandom();
}
