/*
 * Carries the selected RssItem in a public final field set at construction.
 */
package com.sydato.android.messaging.event;

import com.sydato.android.model.RssItem;
import com.sydato.util.eventbus.Event;

public class RssClicked extends Event {
    public final RssItem rssItem;

    public RssClicked(RssItem item) {
        rssItem = item;
    }
}
