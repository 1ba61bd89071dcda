/*
 * Carries a change to a feed card or to a photo, tagged with an EventType. Each constructor fills
 * only the fields its case needs and leaves the rest null or false, so a subscriber should branch
 * on getEventType and read only the matching getters. The two photo constructors always set the
 * type to UPDATED_POST, and photoLiked tells a like from an unlike.
 */
package com.sydato.android.messaging.event;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.FeedCard;

public class FeedEvent {

    public enum EventType {
        CREATED,
        DELETED,
        LIKED,
        UNLIKED,
        COMMENTED,
        JOIN_THE_FUN,
        CHECKED_IN,
        CHECK_IN_ERROR,
        SESSION_UPDATED,
        UPDATED_POST,
        COPY
    }

    FeedCard feedItem;
    FeedCard oldFeedItem;
    EventType eventType;
    Photo photo;
    AlbumPhoto albumPhoto;
    boolean photoLiked;
    Integer tempPostId;

    public FeedEvent(FeedCard feedItem, FeedEvent.EventType eventType) {
        this.feedItem = feedItem;
        this.eventType = eventType;
    }

    /**
     * The only constructor that sets oldFeedItem; tempPostId can also be set later through its
     * setter.
     */
    public FeedEvent(FeedCard feedItem, FeedEvent.EventType eventType, Integer tempPostId, FeedCard oldFeedItem) {
        this.feedItem = feedItem;
        this.eventType = eventType;
        this.tempPostId = tempPostId;
        this.oldFeedItem = oldFeedItem;
    }

    /**
     * feedItem stays null here, so handlers of UPDATED_POST must check getPhoto or getAlbumPhoto
     * first.
     */
    public FeedEvent(Photo photo, boolean photoLiked) {
        this.photo = photo;
        this.photoLiked = photoLiked;
        this.eventType = EventType.UPDATED_POST;
    }

    public FeedEvent(AlbumPhoto albumPhoto, boolean photoLiked) {
        this.albumPhoto = albumPhoto;
        this.photoLiked = photoLiked;
        this.eventType = EventType.UPDATED_POST;
    }

    /**
     * Type-only form: every payload getter returns null and isPhotoLiked returns false.
     */
    public FeedEvent(FeedEvent.EventType type) {
        this.eventType = type;
    }

    public FeedEvent.EventType getEventType() {
        return eventType;
    }

    public FeedCard getFeedItem() {
        return feedItem;
    }

    public FeedCard getOldFeedItem() {
        return oldFeedItem;
    }

    public Photo getPhoto() {
        return photo;
    }

    public AlbumPhoto getAlbumPhoto() { return albumPhoto; }

    public boolean isPhotoLiked() {
        return photoLiked;
    }

    public Integer getTempPostId() {
        return tempPostId;
    }

    /**
     * tempPostId is the only field with a public setter.
     */
    public void setTempPostId(Integer tempPostId) {
        this.tempPostId = tempPostId;
    }

}
