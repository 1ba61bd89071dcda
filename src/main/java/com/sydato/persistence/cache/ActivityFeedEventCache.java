/*
 * Keeps one user's activity feed events, keyed by document token, along with two metadata values:
 * the time alerts were last fetched and an unread count. updateCache keeps only the incoming
 * events whose app id matches this app, writes the unread count to metadata, then clears the store
 * and writes the kept events. markAllAsRead sets each stored event's read flag, clears the store
 * and writes the events back, then sets the fetch time to now and the count to zero. The getters
 * return events newest first, and return null or 0 when a metadata value is missing or has another
 * type.
 */
package com.sydato.persistence.cache;

import android.content.Context;

import com.sydato.models.feed.ActivityFeedEvent;
import com.sydato.persistence.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class ActivityFeedEventCache extends UserSpecificCache<ActivityFeedEvent> {

    private static final String DB_NAME = "feed_activity_list";
    protected static final String LATEST_ALERT_FETCHED_KEY = "latest_alert_fetched_ms";
    protected static final String NUM_UNREAD_KEY = "num_unread";

    public ActivityFeedEventCache(Context context, int userId) {
        // The idString is empty, so the store name is just "feed_activity_list:<userId>" with no
        // trailing colon or suffix.
        super(context, DB_NAME, userId, "");
    }

    @Override
    protected String generateKey(ActivityFeedEvent item) {
        // Events with the same document token produce the same key, so removeEvent can find an
        // event again from any instance that carries that token.
        return item.getDocumentToken();
    }

    public List<ActivityFeedEvent> getActivityFeedEvents() {
        List<ActivityFeedEvent> feedItems = readAll();
        if (feedItems != null && !feedItems.isEmpty()) {
            // The comparator puts o2 before o1, so the sort is by time descending: an event at
            // 10:00 comes before one at 09:00.
            Collections.sort(feedItems, (o1, o2) -> o2.getTime().compareTo(o1.getTime()));
        }

        return feedItems;
    }

    public Date getLatestAlertFetchedTime() {
        Object obj = readMetadata(LATEST_ALERT_FETCHED_KEY);
        // The instanceof check already rejects null, so a missing value and a value of another
        // type both give null.
        if (obj != null && obj instanceof Date) {
            return (Date) obj;
        } else {
            return null;
        }
    }

    public int getNumUnread() {
        Object obj = readMetadata(NUM_UNREAD_KEY);
        // A missing count or a value that is not an Integer reads as 0 unread.
        if (obj != null && obj instanceof Integer) {
            return (Integer) obj;
        } else {
            return 0;
        }
    }

    public void markAllAsRead() {
        List<ActivityFeedEvent> activityFeedEvents = readAll();
        if (activityFeedEvents != null && !activityFeedEvents.isEmpty()) {
            for (ActivityFeedEvent activityFeedEvent : activityFeedEvents) {
                if (activityFeedEvent != null) {
                    activityFeedEvent.setRead(true);
                }
            }
        }
        // The store is cleared before the modified list is written back, so the read flags set
        // above are what ends up stored.
        deleteAll();
        write(activityFeedEvents);

        // The fetch time and the zero count are written even when there were no events to mark.
        updateLatestAlertFetchedTime(new Date());
        setNumUnread(0);
    }

    public boolean removeEvent(ActivityFeedEvent activityFeedEvent) {
        if (activityFeedEvent != null) {
            // The key is derived the same way write derives it, so only the stored event with this
            // document token is targeted; a null argument returns false without touching the
            // store.
            String key = generateKey(activityFeedEvent);
            return delete(key);
        }
        return false;
    }

    public void setNumUnread(Integer numUnread) {
        writeMetadata(NUM_UNREAD_KEY, numUnread);
    }

    public boolean updateCache(List<ActivityFeedEvent> events) {
        boolean didWriteUpdates = false;
        if (events != null) {
            int numUnread = 0;
            List<ActivityFeedEvent> eventsToUpdate = new ArrayList<>();
            // The app id comes from a string resource and is parsed as an int. Events from other
            // apps are neither stored nor counted: for app id 5 and events with ids 5, 5 and 7,
            // where one of the 5s is unread, two events are stored and the count is 1.
            final int APP_ID = Integer.parseInt(context.getString(R.string.app_id));
            for(ActivityFeedEvent event : events) {
                if (event.getMobileAppId() == APP_ID) {
                    eventsToUpdate.add(event);
                    if (!event.isRead()) {
                        numUnread++;
                    }
                }
            }
            // The count is written before the old events are cleared. The method's result is
            // write's result on the filtered list, and a null list leaves both the store and the
            // count untouched and returns false.
            setNumUnread(numUnread);
            deleteAll(true);
            didWriteUpdates = write(eventsToUpdate);
        }
        return didWriteUpdates;
    }

    public void updateLatestAlertFetchedTime(Date latestAlertFetchedTime) {
        writeMetadata(LATEST_ALERT_FETCHED_KEY, latestAlertFetchedTime);
    }
}
