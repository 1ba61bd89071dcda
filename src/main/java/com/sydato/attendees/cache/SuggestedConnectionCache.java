/*
 * Stores a guide's suggested connections under the "suggested_connections" name, scoped by guide
 * uid and user id. The base class does the storage and reading, and generateKey names each entry.
 */
package com.sydato.attendees.cache;

import android.content.Context;

import com.sydato.attendees.suggestedconnections.SuggestedConnection;
import com.sydato.persistence.cache.GuideSpecificCache;

import java.util.List;

/**
 * The connections suggested to a user in one guide.
 */
public final class SuggestedConnectionCache extends GuideSpecificCache<SuggestedConnection> {
    private static final String DB_NAME = "suggested_connections";

    public SuggestedConnectionCache(Context context, String guideUid, String userId) {
        super(context, DB_NAME, guideUid, userId);
    }

    public List<SuggestedConnection> getSuggestedConnections() {
        return readAll();
    }

    /**
     * The key is the suggested user's legacy user id when a user is present, else the suggestion's
     * own id. Two suggestions for one user therefore share one key.
     */
    @Override
    protected String generateKey(SuggestedConnection suggestedConnection) {
        return String.valueOf(suggestedConnection.getUser() != null ? suggestedConnection.getUser().getLegacyUserId() : suggestedConnection.getId());
    }
}
