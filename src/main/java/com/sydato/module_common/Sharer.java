/*
 * Builds a plain-text ACTION_SEND intent from a Shareable's title and content, wraps it in a
 * chooser titled with its share message, and starts it from the stored context. It then sends the
 * Shareable's tracker event, if there is one, together with the guide owner id.
 */
package com.sydato.module_common;

import android.content.Context;
import android.content.Intent;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;

/**
 * Shares a piece of content through the system's share chooser.
 */
public class Sharer {

    private final Context context;

    public Sharer(Context context) {
        this.context = context;
    }

    public void share(Shareable shareable) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareable.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, shareable.getContent());

        context.startActivity(Intent.createChooser(intent, shareable.getShareMessage()));

        TrackerEvent event = shareable.getTrackerEvent();
        // A null tracker event skips analytics, but the share has already started.
        if (event != null) {
            AnalyticsTrackerUtil.trackEvent(event, shareable.getGuideOwnerId());
        }
    }

    public interface Shareable {
        String getContent();

        long getGuideOwnerId();

        String getShareMessage();

        String getTitle();

        TrackerEvent getTrackerEvent();
    }
}
