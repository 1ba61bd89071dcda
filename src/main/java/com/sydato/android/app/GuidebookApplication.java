/*
 * Application entry point. onCreate installs the default EventBus before the superclass runs, then
 * sets up styling, app state and billing. It registers guide lifecycle callbacks and a memory-trim
 * callback that flags when the UI has been hidden. On the bus it handles two events: guide access
 * revocation, which it rebroadcasts as an intent, and space changes, which it records for
 * analytics. Session starts reported by the tracking superclass notify billing for guide sessions
 * and schedule an app review check for app sessions.
 */
package com.sydato.android.app;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.appReview.persistence.AppReviewRequestManager;
import com.sydato.android.attendance.event.GuideAccessRevokedEvent;
import com.sydato.android.attendance.util.GuideAccessRevokedIntent;
import com.sydato.android.billing.BillingManager;
import com.sydato.android.spaces.SpaceTrackerEventBuilder;
import com.sydato.android.util.AppStateUtil;
import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.DefaultResourceFetcher;
import com.sydato.persistence.TrackedSession;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.persistence.util.GlobalsUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Subscribe;

public class GuidebookApplication extends TrackableApplication {

    /**
     * Created in onCreate, so it is null before then.
     */
    public static BillingManager BILLING_MANAGER;

    /**
     * Captured in onCreate for static access elsewhere.
     */
    public static Resources RESOURCES;
    /**
     * Set true once a trim level at or above TRIM_MEMORY_UI_HIDDEN arrives; nothing in this class
     * resets it.
     */
    public static boolean wasInBackground;

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        AppStateUtil.onAppConfigurationChanged(this, configuration);
    }

    @Override
    public void onCreate() {
        // Configure and install the default event bus
        EventBusBuilder eventBusBuilder = EventBus.builder();
        // These two settings suppress the log line and the NoSubscriberEvent for events nobody
        // handles, so unhandled posts pass silently.
        eventBusBuilder.logNoSubscriberMessages(false);
        eventBusBuilder.sendNoSubscriberEvent(false);
        // Installed before super.onCreate(), so any superclass code that calls
        // EventBus.getDefault() gets this configured bus. installDefaultEventBus throws if a
        // default bus already exists.
        eventBusBuilder.installDefaultEventBus();

        super.onCreate();
        ChameleonStyleGraph.init(new DefaultResourceFetcher(this));
        RESOURCES = getResources();
        AppStateUtil.onAppCreate(this);
        // Enables the two @Subscribe onEvent methods below; onTerminate undoes this.
        EventBus.getDefault().register(this);
        // initialize and start up the billing manager
        BILLING_MANAGER = new BillingManager(this);
        BILLING_MANAGER.onAppStart();

        // Adds per-activity guide access receivers alongside any lifecycle callbacks the
        // superclass registers.
        registerActivityLifecycleCallbacks(new GuideActivityLifecycleCallbacks());

        registerComponentCallbacks(backgroundCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuideAccessRevokedEvent event) {
        // Turns the bus event into a system broadcast carrying the guide id, on the main thread.
        sendBroadcast(new GuideAccessRevokedIntent(event.getGuideId()));
    }

    @Override
    public void onSessionStarted(TrackedSession trackedSession) {
        super.onSessionStarted(trackedSession);
        // Billing is notified only when a guide is loaded and has a product identifier.
        if (trackedSession.getUuid().equals("GuideSession")) {
            String guideIdentifier = null;
            Guide guide = GlobalsUtil.GUIDE;
            if (guide != null) {
                guideIdentifier = guide.getProductIdentifier();
            }
            if (guideIdentifier != null) {
                // Also passes the current space's uid, which expects SpacesManager to have a
                // current space.
                BILLING_MANAGER.onSessionStart(guideIdentifier, SpacesManager.get().getCurrentSpace().getUid());
            }
        }
        if (trackedSession.getUuid().equals("AppSession")) {
            // log the reached session duration 45 seconds after the app session starts
            final Runnable runnable = () -> AppReviewRequestManager.get().logSessionDurationReached(GuidebookApplication.this.getApplicationContext());
            // new Handler() binds to the looper of the thread running onSessionStarted.
            new Handler().postDelayed(runnable, 45000);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        // Re-registers the space uid as a persistent analytics property so that later events carry
        // the new space, then logs a SpaceAccess event for it.
        AnalyticsTrackerUtil.registerPersistentProperty("space_uid", SpacesManager.get().getCurrentSpace().getUid());
        AnalyticsTrackerUtil.trackEvent(
            new SpaceTrackerEventBuilder(SpacesManager.get().getCurrentSpace(), "SpaceAccess").build()
        );
    }

    private ComponentCallbacks2 backgroundCallback = new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            // Levels at or above TRIM_MEMORY_UI_HIDDEN, such as TRIM_MEMORY_BACKGROUND, mean the
            // app's UI is no longer visible.
            if (level >= TRIM_MEMORY_UI_HIDDEN) {
                wasInBackground = true;
            }
        }

        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig) { }

        @Override
        public void onLowMemory() { }
    };
}
