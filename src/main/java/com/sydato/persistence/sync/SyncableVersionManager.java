/*
 * Derives the next version number for one resource type and resets its stored sync timestamps.
 * Subclasses report the highest received value from the local database. getNextVersion adds one to
 * the larger of that value and the up timestamp. The timestamps use the same preferences file and
 * keys that Edges uses for its channels.
 */
package com.sydato.persistence.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.sync.syncables.SharedPreferencesTimestampStorage;
import com.sydato.sync.syncables.TimestampStorage;

public abstract class SyncableVersionManager {

    public final String type;

    public SyncableVersionManager(String type) {
        this.type = type;
    }

    protected abstract long getLastReceived(Context context);

    public void clearLastSyncedDown(Context context) {
        TimestampStorage storage = getDownTimestampStorage(context);
        // Only the down key is reset; getNextVersion never reads it.
        storage.setTimestamp(0);
    }

    public void clearLastSyncedUp(Context context) {
        TimestampStorage storage = getUpTimestampStorage(context);
        storage.setTimestamp(0);
    }

    /**
     * Example: received 40 and up timestamp 55 give 56; after clearLastSyncedUp, received 40 gives
     * 41.
     */
    public long getNextVersion(Context context) {
        long received = getLastReceived(context);
        long sent = getLastSyncedUp(context);
        return 1 + Math.max(received, sent);
    }

    private long getLastSyncedUp(Context context) {
        TimestampStorage storage = getUpTimestampStorage(context);
        return storage.getTimestamp();
    }

    private TimestampStorage getDownTimestampStorage(Context context) {
        String downName = "down:" + type;
        return new SharedPreferencesTimestampStorage(downName, getTimestampStoragePref(context));
    }

    private TimestampStorage getUpTimestampStorage(Context context) {
        // Builds the up: key despite the variable's name; it must match the up name in
        // Edges.build.
        String downName = "up:" + type;
        return new SharedPreferencesTimestampStorage(downName, getTimestampStoragePref(context));
    }

    private SharedPreferences getTimestampStoragePref(Context context) {
        // Must use the same file and mode as Edges so these storages read the keys the channels
        // write.
        return context.getSharedPreferences(Edges.PREFERENCE_FILE, 0);
    }
}
