/*
 * Caches a guide's feed cards in a store scoped by product identifier, keyed by score and card
 * type. Per-card metadata records when comments were last checked. getPosting scans all cards for
 * a Posting with a given id. writeList narrows a mixed list to its FeedCard items before writing.
 * The protected constructor lets subclasses add an id suffix to the store name.
 */
package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.feed.card.FeedCard;
import com.sydato.models.feed.card.Posting;

import java.util.ArrayList;
import java.util.List;

public class FeedCache extends GuideSpecificCache<FeedCard> {

    private static final String DB_NAME = "feed";

    public FeedCache(Context context, String productIdentifier) {
        // A null idString gives the store name "feed:<productIdentifier>".
        super(context, DB_NAME, productIdentifier, null);
    }

    @Override
    protected String generateKey(FeedCard item) {
        // Score 12 and card type T give "12:T", so two cards with the same score and type share
        // one key.
        return String.format("%s:%s", item.getScore(), item.getCardType());
    }

    public List<FeedCard> getCards() {
        return readAll();
    }

    public long getLastTimeCommentsUpdated(long feedCardId) {
        // Card 8 uses the metadata key "last_update_check_ms:8". A missing value or a non-Long
        // value reads as 0.
        Object obj = readMetadata(String.format("%s:%s", "last_update_check_ms", feedCardId));
        if (obj != null && obj instanceof Long) {
            return (long) obj;
        } else {
            return 0;
        }
    }

    public FeedCard getPosting(int postingId) {
        List<FeedCard> posts = getCards();
        if (posts != null && !posts.isEmpty()) {
            // The scan is linear over every stored card and returns the first Posting whose id
            // matches; if none matches, or the cache is empty, the result is null.
            for (FeedCard post : posts) {
                if (post != null && post instanceof Posting) {
                    if (postingId == ((Posting) post).getId()) {
                        return post;
                    }
                }
            }
        }
        return null;
    }

    protected FeedCache(Context context, String productIdentifier, String idString) {
        super(context, DB_NAME, productIdentifier, idString);
    }

    public void updateLastTimeCommentsUpdated(long threadId) {
        // Stores the current epoch milliseconds under the same key format that
        // getLastTimeCommentsUpdated reads, so passing the same id to both pairs them up.
        writeMetadata(String.format("%s:%s", "last_update_check_ms", threadId), System
                .currentTimeMillis());
    }

    public boolean writeList(List<? super FeedCard> items) {
        List<FeedCard> destination = new ArrayList<>();
        // Items that are not FeedCards are skipped, so only FeedCards reach write.
        for (Object item : items) {
            if (item instanceof FeedCard) {
                destination.add((FeedCard) item);
            }
        }
        return write(destination);
    }
}
