/*
 * Builds the share payload for one photo album. The constructor reads the current guide id, owner
 * id and guide from GlobalsUtil once. It resolves the localized message and subject, and builds a
 * link from the guide id and album id. The Sharer.Shareable getters return those fixed values, and
 * getTrackerEvent describes the share for analytics.
 */
package com.sydato.android.feature.photos.album;

import android.content.Context;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

public class AlbumShareable implements Sharer.Shareable {
    private final long guideId;
    private final long guideOwnerId;
    private final long albumId;
    private final String message;
    private final String title;
    private final String content;

    public AlbumShareable(Context context, long albumId) {
        // The guide ids are captured at construction, so a later change to GlobalsUtil does not
        // alter this object's link or event.
        this.guideId = GlobalsUtil.GUIDE_ID;
        this.guideOwnerId = GlobalsUtil.GUIDE_OWNER_ID;
        this.albumId = albumId;

        this.message = context.getString(R.string.SHARE_ON);
        Guide guide = GlobalsUtil.GUIDE;
        // With no current guide, the subject is formatted with an empty name instead of failing.
        this.title = context.getString(
                R.string.SHARE_MESSAGE_ALBUM_EMAIL_SUBJECT,
                guide != null ? guide.getName() : "");

        // Share content is just a link to the album.
        this.content = "http://photo-share.example/guide/" + guideId + "/album/" + albumId;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getGuideOwnerId() {
        return guideOwnerId;
    }

    @Override
    public String getShareMessage() {
        return message;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // Each call builds a new SocialShare event tagged with content type Album and the album
        // id.
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", guideId)
                .addProperty("content_type", "Album")
                .addProperty("content_id", albumId)
                .build();
    }
}
