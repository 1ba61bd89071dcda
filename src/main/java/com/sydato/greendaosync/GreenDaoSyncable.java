package com.sydato.greendaosync;

/**
 * A greenDAO entity that takes part in sync: edited is when it was last changed on the device,
 * received the sync version it carries (the server's timestamp, or the next local version after a
 * local change).
 */
public interface GreenDaoSyncable {

    /**
     * May be null; the data store builder then counts it as 0.
     */
    Long getEdited();

    Long getReceived();
}
