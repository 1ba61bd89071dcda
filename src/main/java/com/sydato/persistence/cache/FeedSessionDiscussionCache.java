/*
 * Feed cache for one session's discussion. The session id is appended to the store name and
 * prefixes every key: session 9, score 3 and type T give "9:3:T".
 */
package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.feed.card.FeedCard;

public final class FeedSessionDiscussionCache extends FeedCache {
    private String sessionId;

    public FeedSessionDiscussionCache(Context context, String productIdentifier, long sessionId) {
        super(context, productIdentifier, String.valueOf(sessionId));
        this.sessionId = String.valueOf(sessionId);
    }

    @Override
    protected String generateKey(FeedCard item) {
        return String.format("%s:%s:%s", sessionId, item.getScore(), item.getCardType());
    }
}
