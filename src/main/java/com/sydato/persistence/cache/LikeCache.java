/*
 * Caches a user's likes in a store named by user id, keyed by content type string and object id.
 * Lookups take the liked object itself and build the same key format from it through NaturalKey
 * and ModelUtil, so a Like stored for an object is found when that object is queried. isLiked
 * treats a missing entry as not liked.
 */
package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.Like;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.util.ModelUtil;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;

public final class LikeCache extends GeneralCache<Like> {

    private static final String DB_NAME = "likes";

    /**
     * Gets a {@link LikeCache} for the currently logged-in user.
     * @param context a {@link Context} to be used for queries as necessary.
     * @return a {@link LikeCache} or null if there is no user logged-in
     */
    public static LikeCache getLikeCacheForCurrentUser(Context context) {
        if (BaseSessionState.getInstance().isUserLoggedIn()) {
            // A logged-in session with no CURRENT_USER also gives null.
            User currentUser = GlobalsUtil.CURRENT_USER;
            return currentUser != null ? new LikeCache(context, currentUser.getId()) : null;
        } else {
            return null;
        }
    }

    public LikeCache(Context context, int userId) {
        // User 4 gets the store "likes:4".
        super(context, String.format("%s:%s", DB_NAME, userId));
    }

    private String constructKey(Object content) {
        // Builds the same "type:id" format that generateKey builds from a Like: type string "a"
        // and id 17 give "a:17".
        return constructKey(
                NaturalKey.getContentTypeStringForObject(content),
                ModelUtil.getIdForObject(content)
        );
    }

    private String constructKey(String contentTypeString, int objectId) {
        return String.format("%s:%s", contentTypeString, objectId);
    }

    @Override
    protected String generateKey(Like item) {
        return String.format("%s:%s", item.getContentTypeString(), item.getObjectId());
    }

    public Like getLike(Object likedObject) {
        if (likedObject != null) {
            Like like = read(constructKey(likedObject));
            if (like != null) {
                return like;
            }
        }
        return null;
    }

    public boolean isLiked(Object likedObject) {
        Like like = getLike(likedObject);
        // A stored Like whose liked flag is false counts the same as no entry.
        return like != null && like.getLiked();
    }
}
