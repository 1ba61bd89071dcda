/*
 * Singleton that listens on the default EventBus, on the main thread, for guide save, failure,
 * cancel and delete events, and closes the matching analytics work keyed by product identifier. A
 * completed save only ends the guide's session. A failed save, a cancelled download or a deleted
 * guide first dequeues any tracking event queued under the product identifier, marks it
 * did_complete=false and sends it, then ends the session.
 */
package com.sydato.android.controller.analytics;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.events.GuideDeleted;
import com.sydato.persistence.events.GuideDownloadCanceledEvent;
import com.sydato.persistence.events.GuideSaveComplete;
import com.sydato.persistence.events.GuideSaveFailed;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MetricsListener {

    /**
     * Set by start; later calls see it non-null, so no second instance is registered on the bus.
     */
    private static MetricsListener listener;

    private MetricsListener() {
        EventBus.getDefault().register(this);
    }

    private void cancelDownloadEvent(String productIdentifier) {
        // Dequeuing removes the pending event, so a later failure, cancel or delete for the same
        // product finds nothing to send.
        TrackerEvent trackerEvent = AnalyticsTrackerUtil.dequeueTrackingEvent(productIdentifier);

        if (trackerEvent != null) {
            trackerEvent.addProperty("did_complete", false);

            AnalyticsTrackerUtil.trackEvent(trackerEvent);
        }
    }

    private void handleGuideSaveError(String productIdentifier) {
        cancelDownloadEvent(productIdentifier);

        GuideSessionManager.getInstance(null)
            .endSession(productIdentifier);
    }

    public static void start() {
        if (listener == null) {
            listener = new MetricsListener();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveComplete event) {

        String productIdentifier = event.guide.getProductIdentifier();

        GuideSessionManager
            .getInstance(null)
            .endSession(productIdentifier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideSaveFailed event) {
        handleGuideSaveError(event.productIdentifier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideDownloadCanceledEvent event) {
        handleGuideSaveError(event.productIdentifier);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideDeleted event) {

        String productIdentifier = event.productIdentifier;

        cancelDownloadEvent(productIdentifier);

        GuideSessionManager
            .getInstance(null)
            .endSession(productIdentifier);
    }
}
