package com.sydato.sync.syncables;

/**
 * @param <T> The update type
 * @description Generates {@link com.sydato.sync.syncables.Update} types
 */
public interface UpdateGenerator<T> {

    /**
     * lastSync is the channel's stored timestamp, 0 on the first sync with
     * SharedPreferencesTimestampStorage.
     */
    Update<T> generate(long lastSync);
}
