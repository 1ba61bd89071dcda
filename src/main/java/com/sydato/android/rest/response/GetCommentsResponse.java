/*
 * Gson-mapped comments page: the root feed card, the list of comments under "results", and a
 * "count". Count is taken as sent and is not checked against the list's size.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.FeedCard;

import java.util.List;

/**
 * Fields are filled by Gson from the matching JSON keys; the setters let callers replace them
 * afterwards.
 */
public class GetCommentsResponse {

    @SerializedName("root")
    private FeedCard feedCard;

    @SerializedName("results")
    private List<Comment> comments;

    @SerializedName("count")
    private int count;

    public List<Comment> getComments() {
        return comments;
    }

    public int getCount() {
        return count;
    }

    public FeedCard getFeedCard() {
        return feedCard;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFeedCard(FeedCard feedCard) {
        this.feedCard = feedCard;
    }
}
