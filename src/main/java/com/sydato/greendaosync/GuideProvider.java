package com.sydato.greendaosync;

/**
 * Provides the GUID that identifies a synced entity on the device and on the server.
 *
 * @param <K> the key type of the entity's DAO
 */
public interface GuideProvider<K> {

    /**
     * Shares the type K with the entity's AbstractDao key.
     */
    K getId();
}
