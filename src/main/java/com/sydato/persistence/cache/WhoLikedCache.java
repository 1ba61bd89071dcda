/*
 * Caches who-liked records per guide, keyed by content type and object id, plus per-object
 * metadata holding the last check time. getWhoHasLiked builds the key from the liked object
 * itself, matching the key generateKey builds from a stored record. getLastTimeChecked returns 0
 * when nothing, or a non-Long value, is stored.
 */
package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.NaturalKey;
import com.sydato.models.WhoLiked;
import com.sydato.models.util.ModelUtil;

public final class WhoLikedCache extends GuideSpecificCache<WhoLiked> {

    private static final String DB_NAME = "who_has_liked";

    public WhoLikedCache(Context context, String productIdentifier) {
        super(context, DB_NAME, productIdentifier, null);
    }

    private String constructKey(Object content) {
        // Produces the same "type:id" format as generateKey, so a lookup by object reaches the
        // record stored for it.
        return constructKey(
                NaturalKey.getContentTypeStringForObject(content),
                ModelUtil.getIdForObject(content)
        );
    }

    private String constructKey(String contentTypeString, int objectId) {
        return String.format("%s:%s", contentTypeString, objectId);
    }

    @Override
    protected String generateKey(WhoLiked item) {
        return String.format("%s:%s", item.getContentTypeString(), item.getObjectId());
    }

    public long getLastTimeChecked(long objectId) {
        // Object 8 uses the key "last_update_check_ms:8", the same key updateLastTimeChecked
        // writes.
        Object obj = readMetadata(String.format("%s:%s", "last_update_check_ms", objectId));
        if (obj != null && obj instanceof Long) {
            return (long) obj;
        } else {
            return 0;
        }
    }

    public WhoLiked getWhoHasLiked(Object likedObject) {
        if (likedObject != null) {
            WhoLiked whoLiked = read(constructKey(likedObject));
            if (whoLiked != null) {
                return whoLiked;
            }
        }
        return null;
    }

    public void updateLastTimeChecked(long objectId) {
        // Stores the current epoch milliseconds.
        writeMetadata(String.format("%s:%s", "last_update_check_ms", objectId), System.currentTimeMillis());
    }
}
