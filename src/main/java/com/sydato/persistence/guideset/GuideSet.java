package com.sydato.persistence.guideset;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.events.GuideSetUpdated;
import com.sydato.persistence.guide.GuideUtil;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;
import com.sydato.persistence.home.HomeGuide;
import com.sydato.persistence.migration.GuideSetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A set of guides designed for accessing and returning guides. Returning guides from this set
 * has no guarantees on performance (IE, it may require iterating all time every time to return it).
 * <p>
 * <i>This class may be extended to filter on different attributes.</i>
 */
public class GuideSet implements Iterable<Guide>, GuideSetProvider {

    /**
     * Kept sorted by itemComparator. Both iterators and get(int) return items in this order.
     */
    protected final List<GuideSetItem> guides = new ArrayList<>();
    private final GuideSetItemComparator itemComparator;
    private final SharedPreferences downloadDates;

    protected final BaseSessionState sessionState;

    GuideSet(Context context, BaseSessionState sessionState) {
        this.sessionState = sessionState;
        downloadDates = GuideUtil.getOpenDateSharedPreferences(context);
        itemComparator = new GuideSetItemComparator(context, downloadDates);
    }

    /**
     * These statics stay null until initialize runs. Before that, get() returns null and forSpace
     * throws NullPointerException.
     */
    private static Application APPLICATION;
    @SuppressLint("StaticFieldLeak")
    private static MasterGuideSet MASTER;
    private static Map<String, FilteredGuideSet> FILTERED_SETS;

    /**
     * Creates at most one filtered set per space uid and caches it. After reInitialize the cache
     * is empty, so new sets are built against the new master.
     */
    public static GuideSet forSpace(String spaceUid) {
        if (!FILTERED_SETS.containsKey(spaceUid)) {
            FILTERED_SETS.put(spaceUid, new FilteredGuideSet(APPLICATION, MASTER.sessionState, spaceUid, MASTER));
        }
        return FILTERED_SETS.get(spaceUid);
    }

    public static MasterGuideSet get() {
        return MASTER;
    }

    /**
     * Copies the home items into a new list in the current sorted order.
     */
    public static List<HomeGuide> guideSetToList(GuideSet guideSet) {
        Iterator<HomeGuide> homeGuides = guideSet.getHomeIterator();
        List<HomeGuide> list = new ArrayList<>();
        while (homeGuides.hasNext()) {
            list.add(homeGuides.next());
        }
        return list;
    }

    public static void initialize(Context context, BaseSessionState sessionState,
                                  Class<? extends BroadcastReceiver> eventReminderReceiver) {
        // Runs only the first time. Later calls ignore their arguments and keep the existing
        // application, master and session state.
        if (APPLICATION == null || MASTER == null || FILTERED_SETS == null) {
            APPLICATION = (Application)context.getApplicationContext();
            MASTER = new MasterGuideSet(APPLICATION, sessionState, eventReminderReceiver);
            MASTER.updateAlarms();
            FILTERED_SETS = new HashMap<>();
        }
    }

    /**
     * Keeps the first Application but replaces the master and drops every cached filtered set. The
     * context argument is used only when nothing was initialized yet.
     */
    public static void reInitialize(Context context, BaseSessionState sessionState,
                                 Class<? extends BroadcastReceiver> eventReminderReceiver) {
        boolean hasValues = APPLICATION != null && MASTER != null && FILTERED_SETS != null;
        if (hasValues) {
            MASTER = new MasterGuideSet(APPLICATION, sessionState, eventReminderReceiver);
            MASTER.updateAlarms();
            FILTERED_SETS = new HashMap<>();
        } else {
            initialize(context, sessionState, eventReminderReceiver);
        }
    }

    /**
     * Sorting after each add keeps the list ordered, at the cost of a full sort per insertion.
     */
    protected synchronized void add(Guide toAdd) {
        guides.add(new GuideSetItem(toAdd));
        sortGuides();
    }

    /**
     * Checks if the GuideSet contains guideId
     * @param guideId the guideId to check
     * @return true if it contains, false otherwise
     */
    public synchronized boolean contains(int guideId) {
        // get(n) walks from the start each time, so this scan is quadratic in the set size.
        for(int n = 0; n < size(); n++) {
            if (guideId == get(n).getGuideId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets a downloaded guide with the specified id
     * @param guideId the id of the guide to retrieve
     * @return the guide if found, null if not
     */
    public synchronized Guide getDownloadedWithId(int guideId) {
        // -1 means no id. Download placeholders are skipped, and the id is compared as a string
        // with the summary id.
        if (guideId != -1) {
            for (Guide toReturn : this) {
                if (!(toReturn instanceof GuideDownloading) &&
                        String.valueOf(guideId).equals(toReturn.getSummary().id)) {
                    return toReturn;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public synchronized boolean isGuideDownloading(String productIdentifier) {
        // An empty or null identifier is never reported as downloading.
        if (TextUtils.isEmpty(productIdentifier)) {
            return false;
        }
        Guide guide = get(productIdentifier);
        return guide != null && guide instanceof GuideDownloading;
    }

    /**
     * Returns an iterator over all of the Guides in this set.
     * Do not remove from this iterator.
     * @return an iterator of the guides
     */
    @Override
    @NonNull
    public Iterator<Guide> iterator() {
        // The iterator reads the live list, not a copy. If the set changes during iteration,
        // ArrayList's iterator may fail with ConcurrentModificationException.
        return new Iterator<Guide>() {
            Iterator<GuideSetItem> iterator = guides.iterator();

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Guide next() {
                return iterator.next().getGuide();
            }

            @Override
            public void remove() {
                // Removal must go through remove(), which the master overrides to update filtered
                // sets and post events.
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Gets an iterator consisting only of home guide items
     *
     * @return an iterator of only home items
     */
    public Iterator<HomeGuide> getHomeIterator() {
        return new Iterator<HomeGuide>() {
            Iterator<GuideSetItem> iterator = guides.iterator();

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public HomeGuide next() {
                return iterator.next().getHomeGuide();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Removes a guide
     *
     * @param productIdentifier the product identifier
     */
    protected void remove(String productIdentifier) {
        // This overload always posts the Removed event.
        remove(productIdentifier, true);
    }

    /**
     * Gets the size of the guide set
     *
     * @return the size of the guide set
     */
    public synchronized int size() {
        return guides.size();
    }

    /**
     * Sorts the guide set
     */
    protected void sortGuides() {
        // The comparator reads open dates from SharedPreferences, so the order can go stale after
        // a guide is opened until this runs again.
        Collections.sort(guides, itemComparator);
    }

    @Override
    public synchronized Guide get(String productIdentifier) {
        // A null identifier always returns null.
        if (productIdentifier != null) {
            for (Guide guide : this) {
                if (productIdentifier.equals(guide.getProductIdentifier())) {
                    return guide;
                }
            }
        }
        return null;
    }

    /**
     * Removes a guide
     *
     * @param productIdentifier the product identifier
     * @param sendEvent optionally send the guide removed event
     */
    protected synchronized void remove(String productIdentifier, boolean sendEvent) {
        // Null and empty are both treated as "", so they match a guide whose identifier is also
        // null or empty. Only the first match is removed.
        if (TextUtils.isEmpty(productIdentifier)) {
            productIdentifier = "";
        }
        Iterator<GuideSetItem> iter = guides.iterator();
        GuideSetItem thisGuideSetItem;
        String thisProductIndentifier;
        while (iter.hasNext()) {
            thisGuideSetItem = iter.next();
            thisProductIndentifier = TextUtils.isEmpty(thisGuideSetItem.getGuide().getProductIdentifier()) ?
                    "" :
                    thisGuideSetItem.getGuide().getProductIdentifier();
            if (productIdentifier.equals(thisProductIndentifier)) {
                iter.remove();
                if (sendEvent) {
                    // The event carries the normalised identifier, which is "" for null input.
                    new GuideSetUpdated.Removed(productIdentifier).postSticky();
                }
                return;
            }
        }
    }

    public synchronized Guide get(int guideIndex) {
        // An index outside the range returns null instead of throwing. Otherwise this walks the
        // iterator, which takes linear time.
        if (guideIndex < 0 || guideIndex >= guides.size()) {
            return null;
        } else {
            Iterator<Guide> guideIterator = iterator();
            for (int i = 0; i < guideIndex; i++) {
                guideIterator.next();
            }
            return guideIterator.next();
        }
    }
}
