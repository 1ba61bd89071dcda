/*
 * Gson-mapped feed page holding the "results" cards and a "count" read as sent.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.card.FeedCard;

import java.util.List;

public class GetFeedResponse {
    @SerializedName("results")
    private List<FeedCard> cards;

    @SerializedName("count")
    private int count;

    public GetFeedResponse() {
    }

    /**
     * The "? super" return type lets callers add FeedCards but read elements only as Object.
     */
    public List<? super FeedCard> getCards() {
        return cards;
    }

    public int getCount() {
        return count;
    }

    public void setCards(List<FeedCard> cards) {
        this.cards = cards;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
