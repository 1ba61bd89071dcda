/*
 * Adapts a persisted Guide to the sharing contract, producing the share texts from string
 * resources and building an analytics event. Every text is formatted at call time from the stored
 * Resources, so the results follow the current resources and the guide's current name.
 */
package com.sydato.android.model;

import android.content.res.Resources;

import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.DevicePlatform;
import com.sydato.module_common.Sharer;
import com.sydato.persistence.guide.Guide;

public class GuideShareable implements Sharer.Shareable {
    private final Resources resources;
    private final Guide guide;

    public GuideShareable(Resources resources, Guide guide) {
        this.resources = resources;
        this.guide = guide;
    }

    @Override
    public String getContent() {
        String appName = resources.getString(R.string.application_name);
        String appNamePhrase = resources.getString(R.string.APP_NAME_PHRASE, appName);
        // The share link is formed from the app host string resource and the guide's short name.
        String guideUrl = String.format("http://%s/g/%s/", resources.getString(R.string.app_host_http), guide.getShortName());
        // Picks the alternative SMS template when DevicePlatform.isBlackBerry() is true; either
        // template is formatted with the same three arguments: app name phrase, guide name and
        // link.
        int smsShareMsgId = DevicePlatform.isBlackBerry() ? R.string.SMS_SHARE_MSG_PLAT_NOT_SPECIFY : R.string.SMS_SHARE_MSG;

        return resources.getString(smsShareMsgId, appNamePhrase, guide.getName(), guideUrl);
    }

    @Override
    public long getGuideOwnerId() {
        return guide.getOwnerId().intValue();
    }

    @Override
    public String getShareMessage() {
        return resources.getString(R.string.SHARE_MESSAGE_CHOOSER, guide.getName());
    }

    @Override
    public String getTitle() {
        return resources.getString(R.string.SHARE_MSG_TITLE, guide.getName());
    }

    @Override
    public TrackerEvent getTrackerEvent() {
        // content_id repeats the guide id, because the shared content here is the guide itself.
        return new TrackerEventBuilder()
                .setEvent("SocialShare")
                .addProperty("guide_id", guide.getId())
                .addProperty("content_type", "Guide")
                .addProperty("content_id", guide.getId())
                .build();
    }
}
