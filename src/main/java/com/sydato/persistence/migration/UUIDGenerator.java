package com.sydato.persistence.migration;

import java.util.UUID;

/**
 * Returns a new random UUID in its standard text form on each call.
 */
public class UUIDGenerator implements GUIDGenerator {
    @Override
    public String getRandom() {
        return UUID.randomUUID().toString();
    }

}
