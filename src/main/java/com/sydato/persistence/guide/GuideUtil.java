package com.sydato.persistence.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sydato.persistence.Persistence;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.eventbus.Event;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Guide helpers: menu items and sessions of a downloaded guide, and when each guide was last
 * opened (which orders the guide lists).
 */
public class GuideUtil {

    /**
     * Open dates live only in this preferences file; renaming it drops every stored date.
     */
    private static final String OPEN_DATE_PREFERENCES = "guide_open_dates";

    /** Posted when a guide's last open date changed. */
    public static class GuideOpenDateUpdatedEvent extends Event {
    }

    /** Posted (sticky) once the guide lists are sorted again. */
    public static class GuideOrderUpdatedEvent extends Event {
    }

    public static SharedPreferences getOpenDateSharedPreferences(Context context) {
        return context.getSharedPreferences(OPEN_DATE_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static Long getLastOpenDate(Context context, Guide guide) {
        // Keyed by product identifier; 0 means never opened.
        return getOpenDateSharedPreferences(context).getLong(guide.getProductIdentifier(), 0L);
    }

    public static void refreshGuideLastOpenDate(Context context, Guide guide) {
        // apply updates the in-memory preferences at once and writes to disk later, so listeners
        // of the event already read the new date.
        getOpenDateSharedPreferences(context).edit()
                .putLong(guide.getProductIdentifier(), System.currentTimeMillis())
                .apply();
        new GuideOpenDateUpdatedEvent().post();
    }

    /** The guide of the space that was opened last, or null if none of them was opened yet. */
    public static Guide getLastOpenedGuide(String spaceUid) {
        SharedPreferences openDates = getOpenDateSharedPreferences(Persistence.APPLICATION);
        Guide lastOpened = null;
        // Starting at 0 means never-opened guides (stored as 0) can't win. On equal dates the
        // guide seen first stays.
        long lastOpenDate = 0;
        Iterator<Guide> guides = GuideSet.forSpace(spaceUid).iterator();
        while (guides.hasNext()) {
            Guide guide = guides.next();
            long openDate = openDates.getLong(guide.getProductIdentifier(), 0L);
            if (openDate > lastOpenDate) {
                lastOpened = guide;
                lastOpenDate = openDate;
            }
        }
        return lastOpened;
    }

    /** The guide id in a "gb://guide/{id}/..." URL, or -1. */
    public static int getGuideIdFromGbUrl(String gbUrl) {
        if (gbUrl == null) {
            return -1;
        }
        Uri uri = Uri.parse(gbUrl);
        List<String> segments = uri.getPathSegments();
        if (!"guide".equals(uri.getHost()) || segments.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(segments.get(0));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static List<GuideMenuItem> getMenuItemsWithPurpose(Context context, Guide guide, String purpose) {
        if (guide == null) {
            // A null guide yields an empty list, not null.
            return Collections.emptyList();
        }
        // Items with the given purpose, in ascending rank.
        return guide.getDatabase(context).getSession().getGuideMenuItemDao().queryBuilder()
                .where(GuideMenuItemDao.Properties.Purpose.eq(purpose))
                .orderAsc(GuideMenuItemDao.Properties.Rank)
                .list();
    }

    public static GuideEvent getSession(Context context, Guide guide, long sessionId) {
        if (guide == null) {
            return null;
        }
        // Null when no event with this id exists.
        return guide.getDatabase(context).getSession().getGuideEventDao().load(sessionId);
    }
}
