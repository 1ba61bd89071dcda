/*
 * Application base that turns activity visibility into analytics sessions. When tracking is
 * enabled, onCreate builds visibility helpers and tracking processors around a
 * GuideSessionManager. Activity pause and resume feed the helpers, which call back here on screen
 * foreground or background, starting and ending the "AppSession" session, and on activity
 * transitions, which go to the processors. When a session completes, the matching queued tracker
 * event is dequeued and tracked with its duration, minus the visibility checking delay. All of
 * this requires tracking to be enabled, since the helpers and session manager stay null otherwise.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.os.Bundle;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.controller.analytics.ActivityTrackingProcessor;
import com.sydato.android.controller.analytics.GuideTrackingProcessor;
import com.sydato.android.controller.analytics.MetricsListener;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.TrackedSession;
import com.sydato.persistence.TrackedSessionManager;
import com.sydato.util.ActivityVisibilityHelper;
import com.sydato.util.ScreenVisibilityHelper;

import java.util.concurrent.TimeUnit;

public abstract class TrackableApplication extends BaseGuidebookApplication implements ActivityLifecycleCallbacksCompat, TrackedSessionManager.SessionCallback, ScreenVisibilityHelper.ScreenVisibilityCallback, ActivityVisibilityHelper.ActivityVisibilityCallback {
    private TrackerEvent appSessionEvent;
    private GuideSessionManager sessionManager;
    private ScreenVisibilityHelper appVisibilityHelper;
    private ActivityVisibilityHelper activityVisibilityHelper;
    /**
     * The visibility helper's checking delay in milliseconds, subtracted from every session length
     * before it is reported.
     */
    private long checkingDelay = 0;
    private ActivityTrackingProcessor activityTrackingProcessor;
    private GuideTrackingProcessor guideTrackingProcessor;

    /**
     * Also stores the event in appSessionEvent; onCreate then assigns the same object again.
     */
    private TrackerEvent createAppSessionEvent() {
        appSessionEvent = new TrackerEventBuilder()
                .setEvent("AppSession")
                .build();

        return appSessionEvent;
    }

    /**
     * Converts milliseconds to whole seconds after removing the checking delay, and raises a zero
     * result to 1. With a 500 ms delay, a 1800 ms session gives 1300 ms, so 1 second; a 1400 ms
     * session gives 900 ms, which truncates to 0 and is reported as 1.
     */
    private long getFormattedDuration(long sessionLength) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(sessionLength - checkingDelay);
        if (seconds == 0) {
            seconds = 1;
        }
        return seconds;
    }

    private void trackEventWithDuration(TrackedSession session) {
        String uuid = session.getUuid();
        // Both the event and its "_preview" counterpart are dequeued up front, so the preview
        // entry is consumed even when no main event exists.
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(uuid);
        TrackerEvent previewEvent = AnalyticsTrackerUtil.dequeueTrackingEvent(uuid + "_preview");

        if (event != null) {
            String durationPropertyName = "duration";
            if (event.getEventName().equals("GuideDownload")) {
                durationPropertyName = "download_duration";
            }
            // Fractional seconds: 2750 ms with a 500 ms delay gives 2.25. GuideDownload events
            // store this under download_duration instead.
            double durationSeconds = (session.getSessionLength() - checkingDelay) / 1000.0;
            event.addProperty(durationPropertyName, durationSeconds);
            AnalyticsTrackerUtil.trackEvent(event);

            // Track duration for partial download
            if (previewEvent != null && previewEvent.getEventName().equals("PreviewGuideDownload")) {
                previewEvent.addProperty(durationPropertyName, durationSeconds);
                AnalyticsTrackerUtil.trackEvent(previewEvent);
            }
        }
    }

    private void trackGuideSession(TrackedSession session) {
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent(session.getUuid());
        if (event != null) {
            // Uses whole-second duration, unlike the fractional seconds in trackEventWithDuration.
            event.addProperty("start_time", session.getStartTime())
                    .addProperty("duration", getFormattedDuration(session.getSessionLength()));
            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    @Override
    public void onActivityBackground(Activity from, Activity to) {
        // On background the guide processor receives the destination activity, while on foreground
        // it receives the source.
        activityTrackingProcessor.processActivityBackground(from, to);
        guideTrackingProcessor.processActivityBackground(to);
    }

    @Override
    public void onActivityForeground(Activity from, Activity to) {
        activityTrackingProcessor.processActivityForeground(from, to);
        guideTrackingProcessor.processActivityForeground(from);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Requires tracking to be enabled, because the helpers exist only after onCreate's enabled
        // branch; TrackableActivityObserver checks the same flag before calling.
        appVisibilityHelper.checkScreenPausing(activity);
        activityVisibilityHelper.checkActivityPausing(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        appVisibilityHelper.checkScreenResuming(activity);
        activityVisibilityHelper.checkActivityResuming(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without tracking, these fields stay null or zero and no lifecycle callbacks are
        // registered here.
        if (AnalyticsTrackerUtil.isAnalyticsTrackerEnabled(this)) {
            sessionManager = GuideSessionManager.getInstance(this);
            appVisibilityHelper = new ScreenVisibilityHelper(this);
            activityVisibilityHelper = new ActivityVisibilityHelper(this);
            // Read once the helper exists and before any session can complete, since every
            // duration calculation subtracts it.
            checkingDelay = appVisibilityHelper.getCheckingDelay();
            appSessionEvent = createAppSessionEvent();
            activityTrackingProcessor = new ActivityTrackingProcessor(sessionManager);
            guideTrackingProcessor = new GuideTrackingProcessor(sessionManager);
            MetricsListener.start();
            registerActivityLifecycleCallbacks(new TrackableActivityLifecycleCallbacks());
        }
    }

    @Override
    public void onScreenBackground(Activity activity) {
        // Ends the "AppSession" session; its completion comes back through onSessionComplete.
        sessionManager.endSession(appSessionEvent.getEventName());
        guideTrackingProcessor.processAppBackground(activity);
    }

    @Override
    public void onScreenForeground(Activity activity) {
        sessionManager.startSession(appSessionEvent.getEventName());
    }

    @Override
    public void onSessionComplete(TrackedSession session, Bundle extra) {
        // An AppSession completion is tracked here with the stored event, and it also reaches
        // trackEventWithDuration through the else branch below.
        if (session.getUuid().equals(appSessionEvent.getEventName())) {
            AnalyticsTrackerUtil.trackEvent(
                    appSessionEvent.addProperty("start_time", session.getStartTime())
                            .addProperty("duration", getFormattedDuration(session.getSessionLength()))
            );
        }

        if (session.getUuid().equals("GuideSession")) {
            trackGuideSession(session);
        } else {
            trackEventWithDuration(session);
        }
    }

    @Override
    public void onSessionStarted(TrackedSession session) {

    }
}
