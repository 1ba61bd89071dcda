/*
 * Keeps per-key done flags as metadata of a guide-specific cache; a key reads as done only once
 * setHasDoneOnce has stored true for it.
 */
package com.sydato.persistence.cache;

import android.content.Context;

/**
 * Remembers, per guide, which one-time things (keyed by name) have been done.
 */
public class GuideDoOnceCache extends GuideSpecificCache<Boolean> {

    private static final String DB_NAME = "do_once";

    public GuideDoOnceCache(Context context, String productIdentifier) {
        super(context, DB_NAME, productIdentifier, null);
    }

    @Override
    protected String generateKey(Boolean item) {
        return String.valueOf(item);
    }

    public boolean hasDone(String key) {
        // A missing or unreadable entry reads as null and so counts as not done.
        return Boolean.TRUE.equals(readMetadata(key));
    }

    public void setHasDoneOnce(String key) {
        writeMetadata(key, true);
    }
}
