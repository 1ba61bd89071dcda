/*
 * Rotates sponsor banners for each guide on the main thread and pauses the rotation while no
 * banner is visible. get keeps one controller per guide id in a static map. Views register through
 * addView and are held weakly. addShowing and removeShowing count the visible banners to start or
 * pause the current item. Each CurrentItem posts itself to the main-thread handler for its
 * remaining time, then loads the next sponsor, replaces itself with it and starts it.
 */
package com.sydato.android.app.activity.guide.container;

import android.os.Handler;
import android.os.Looper;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideSponsor;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SponsorController {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Entries are never removed, so a guide's controller lasts for the rest of the process once
     * created.
     */
    private static final Map<Long, SponsorController> schedulers
            = new HashMap<Long, SponsorController>();

    private final long guideId;
    /**
     * The weak keys let views that are garbage-collected drop out of the set without an explicit
     * removal.
     */
    private final Set<SponsorView> views = Collections.newSetFromMap(new WeakHashMap<SponsorView, Boolean>());

    private final AtomicInteger visibleCount = new AtomicInteger();
    private CurrentItem currentItem;

    private SponsorController(long guideId) {
        this.guideId = guideId;
    }

    public static SponsorController get(final long guideId) {

        if(!schedulers.containsKey(guideId)) {
            schedulers.put(guideId, new SponsorController(guideId));
        }

        return schedulers.get(guideId);
    }

    /**
     * The weight is treated as seconds, and a weight of zero or less defaults to 5. For example,
     * weight 3 gives 3000 ms and weight 0 gives 5000 ms. A null item gives 0, so the first
     * placeholder runs almost at once. Math.max turns a product that overflows to a negative value
     * into 0.
     */
    private static int getDuration(GuideSponsor item) {

        if(item == null) {
            return 0;
        }

        int weight = item.getWeight();

        if(weight <= 0) {
            weight = 5;
        }

        return Math.max(weight * 1000, 0);
    }

    public void addShowing() {

        // The first call creates a null placeholder item whose zero delay makes run pick a random
        // sponsor. start ignores items that are already running or done, so repeated calls do not
        // reschedule.
        if(visibleCount.incrementAndGet() > 0) {

            if(currentItem == null) {
                currentItem = new CurrentItem(null);
            }

            currentItem.start();

        }
    }

    public void addView(SponsorView view) {
        views.add(view);
        // A new view immediately shows the current item, or null before the first sponsor has
        // loaded.
        view.setItem(currentItem == null ? null : currentItem.item);
    }

    public void removeShowing() {

        // The current item is paused only when the visible count drops to zero or below.
        if((visibleCount.decrementAndGet() <= 0) && (currentItem != null)) {
            currentItem.pause();
        }
    }

    private class CurrentItem implements Runnable {

        private boolean running = false;
        private boolean done = false;
        private long started;
        private long remaining;
        private final GuideSponsor item;

        public CurrentItem(GuideSponsor item) {
            this.item = item;
            this.started = 0;
            this.remaining = getDuration(item);
        }

        public void pause() {

            // started != 0 excludes an item that was never started. remaining shrinks by the
            // elapsed time, clamped at 0, so a later start resumes only the rest. For example,
            // 5000 ms remaining with 2000 ms elapsed leaves 3000 ms.
            if(running && (started != 0) && !done) {
                HANDLER.removeCallbacks(this);
                remaining = Math.max(remaining - (System.currentTimeMillis() - started), 0);
                running = false;
            }

        }

        @Override
        public void run() {

            if(running && !done) {

                GuideSponsor current;

                // The null placeholder picks a random index in [0, size). A real item instead asks
                // for the sponsor that follows its own id.
                if(this.item == null) {
                    long size = Persistence.SPONSOR_PERSISTENCE.get(guideId).size(guideId);
                    int randomIdx = (int) (Math.random() * size);
                    current = Persistence.SPONSOR_PERSISTENCE.get(guideId)
                            .nextByIndex(guideId, randomIdx);
                } else {
                    current = Persistence.SPONSOR_PERSISTENCE.get(guideId)
                            .next(guideId, item.getId());
                }

                // When no next sponsor exists, currentItem stays this finished item, so later
                // start calls do nothing and the rotation stops.
                if(current != null) {
                    currentItem = new CurrentItem(current);
                    currentItem.start();
                }

                running = false;
                done = true;
            }

        }

        public void start() {

            if(!running && !done) {

                // Views are updated and the presentation event is tracked only on the first start,
                // not when resuming after a pause.
                if(started == 0) {
                    for(SponsorView view : views) {
                        view.setItem(item);
                    }

                    if (item != null) {
                        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                                .setEvent("BannerPresented")
                                .addProperty("sponsor_id", item.getId())
                                .addProperty("guide_id", guideId)
                                .build(), GlobalsUtil.GUIDE_OWNER_ID);
                    }

                }

                // started is stamped after the post, and pause uses it to work out how much of
                // remaining has already passed.
                HANDLER.postDelayed(this, remaining);
                started = System.currentTimeMillis();
                running = true;
            }

        }

    }

}
