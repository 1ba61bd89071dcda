/*
 * Turns activity foreground and background transitions into analytics work for three activity
 * classes mapped to event names. When a LoginActivity or SignUpActivity comes to the foreground, a
 * GuideUserLogin or GuideUserSignup event is queued whose "context" property comes from the
 * activity shown before it. A WebActivity starts a BannerTapped session on foreground and ends it
 * on background, each only while a BannerTapped event is already queued. Contexts chain across
 * screens: when the previous activity is itself a login or sign-up screen, its queued event is
 * dequeued and its context carried forward.
 */
package com.sydato.android.controller.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEvent;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.android.registration.LoginActivity;
import com.sydato.android.registration.LoginForPreviewActivity;
import com.sydato.android.registration.SignUpActivity;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.persistence.TrackedSessionManager;

import java.util.HashMap;
import java.util.Map;

public class ActivityTrackingProcessor {

    private final TrackedSessionManager sessionManager;

    /**
     * Looked up by exact class through getClass, so subclasses of these activities map to no
     * event.
     */
    private static final Map<Class<? extends Activity>, String> ACTIVITY_EVENT_TRACKING = new HashMap<Class<? extends Activity>, String>() {
        {
            put(WebActivity.class, "BannerTapped");
            put(LoginActivity.class, "GuideUserLogin");
            put(SignUpActivity.class, "GuideUserSignup");
        }
    };

    public ActivityTrackingProcessor(TrackedSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Example: EventDetailsActivity followed by LoginActivity gives context "my_schedule" and
     * queues GuideUserLogin with it. Moving from one login screen to another returns early, so the
     * previously queued event is not dequeued.
     */
    private void createGuideUserLoginEvent(Activity activity, Activity previousActivity) {
        if (activity != null && previousActivity != null) {
            if (activity instanceof LoginActivity && previousActivity instanceof LoginActivity)
                return;

            String context = getGuideUserRegistrationContext(previousActivity);

            // When the previous screen yields no context, the login screen's own login context is
            // used instead.
            if (TextUtils.isEmpty(context)) {
                if (activity instanceof LoginActivity)
                    context = ((LoginActivity) activity).getLoginContext();
            }

            if (!TextUtils.isEmpty(context)) {
                AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder().setEvent("GuideUserLogin").addProperty("context", context).build());
            }
        }
    }

    /**
     * Unlike login there is no fallback: if the previous screen yields no context, nothing is
     * queued.
     */
    private void createGuideUserSignUpEvent(Activity activity, Activity previousActivity) {
        if (activity != null && previousActivity != null) {
            if (activity instanceof SignUpActivity && previousActivity instanceof SignUpActivity)
                return;

            String context = getGuideUserRegistrationContext(previousActivity);

            if (!TextUtils.isEmpty(context)) {
                AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder().setEvent("GuideUserSignup").addProperty("context", context).build());
            }
        }
    }

    private void enqueueTrackingActivity(Activity activity, Activity previousActivity) {
        String event = getEventType(activity);

        if ("GuideUserLogin".equals(event)) {
            createGuideUserLoginEvent(activity, previousActivity);
        } else if ("GuideUserSignup".equals(event)) {
            createGuideUserSignUpEvent(activity, previousActivity);
        }
    }

    private void finishSessionTracking(Activity activity) {
        String event = getEventType(activity);
        if (isBannerTappedEvent(activity)) {
            sessionManager.endSession(event);
        }
    }

    private String getEventType(Activity activity) {
        return ACTIVITY_EVENT_TRACKING.get(activity.getClass());
    }

    /**
     * Returns "" for any other activity. For login, sign-up and preview-login screens the matching
     * queued event is dequeued, so its context is handed on once and removed from the queue.
     */
    private String getGuideUserRegistrationContext(Activity activity) {
        String context = "";

        if (activity instanceof EventDetailsActivity) {
            context = "my_schedule";
        } else if (activity instanceof PostDetailActivity) {
            context = "activity_feed";
        } else if (activity instanceof LoginActivity) {
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
            if (event != null)
                context = event.getProperty("context");
        } else if (activity instanceof SignUpActivity) {
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
            if (event != null)
                context = event.getProperty("context");
        } else if(activity instanceof LoginForPreviewActivity){
            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
            if (event != null)
                context = event.getProperty("context");
        }

        return context;
    }

    /**
     * True only for WebActivity, and only while a BannerTapped event is queued.
     */
    private boolean isBannerTappedEvent(Activity activity) {
        return "BannerTapped".equals(getEventType(activity)) && AnalyticsTrackerUtil.isTrackingEventQueued("BannerTapped");
    }

    private void startSessionTracking(Activity activity) {
        String event = getEventType(activity);
        if (isBannerTappedEvent(activity)) {
            sessionManager.startSession(event);
        }
    }

    public void processActivityBackground(Activity activity, Activity previousActivity) {
        finishSessionTracking(activity);
    }

    public void processActivityForeground(Activity activity, Activity previousActivity) {
        enqueueTrackingActivity(activity, previousActivity);
        startSessionTracking(activity);
    }
}
