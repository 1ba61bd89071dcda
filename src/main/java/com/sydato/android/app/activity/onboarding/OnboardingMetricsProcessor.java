/*
 * Sends analytics events for the onboarding flow, reporting the screen index from
 * OnboardingViewState plus one. registerListeners attaches an observer to the ObservableActivity
 * that queues an exit event on each pause, records a screen view on resume when the activity was
 * not restored from saved state, and sends an exit with mode "back" on back press.
 * trackOnboardFlowExit removes any queued exit event of the same name before sending its own, and
 * processActivityResult picks mode "login" or "signup" from the activity an intent resolves to.
 * unregisterListeners detaches the same observer instance.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.registration.SignUpActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.android.registration.create_user.CompleteCreateUserActivity;
import com.sydato.module_common.ActivityDelegate;
import com.sydato.module_common.activity.ObservableActivity;

/**
 *
 * Tracks analytics metrics.
 *@see ObservableActivity
 */
public class OnboardingMetricsProcessor {

    /**
     * Kept in a field so the identical object is passed to both register and unregister.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {
        // Set in onPostCreate; null means the activity started fresh rather than being recreated
        // from saved state.
        private Bundle savedInstance;

        @Override
        public boolean onBackPressed() {
            trackOnboardFlowExit("back");
            return super.onBackPressed();
        }

        @Override
        public void onPause() {
            // Queued rather than sent at once; an explicit exit from trackOnboardFlowExit dequeues
            // it by event name before sending.
            enqueueTrackScreenIndex();
            super.onPause();
        }

        @Override
        public void onPostCreate(Bundle instance) {
            super.onPostCreate(instance);
            this.savedInstance = instance;
        }

        @Override
        public void onResume() {
            super.onResume();
            // A recreated activity has a non-null bundle and skips this; a freshly created one
            // records a view on every resume.
            if(savedInstance == null) {
                trackScreenViewed();
            }
        }
    };

    private final ObservableActivity activity;
    private final OnboardingViewState viewState;

    public OnboardingMetricsProcessor(final OnboardingViewState viewState, final ObservableActivity activity) {
        this.viewState = viewState;
        this.activity = activity;
    }

    private void enqueueTrackScreenIndex() {
        // Example: current index 0 is reported as screen_index 1.
        int screenIndex = viewState.getCurrentScreenIndex() + 1;
        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("screen_index", Integer.valueOf(screenIndex))
                .build());
    }

    public void clear() {
        // Removes any queued event named GuideUserSignup.
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
    }

    public void processActivityResult(Intent data) {
        if (data == null) {
            return;
        }

        // resolveActivity returns null when no component matches, leaving mode empty so nothing is
        // tracked.
        ComponentName resolvedActivity = data.resolveActivity(activity.getApplicationContext().getPackageManager());
        String mode = "";
        if (resolvedActivity != null) {
            if (resolvedActivity.getClassName().equals(SignUpForkActivity.class.getName())) {
                mode = "login";
            } else if (resolvedActivity.getClassName().equals(SignUpActivity.class.getName())
                    || resolvedActivity.getClassName().equals(CompleteCreateUserActivity.class.getName())) {
                mode = "signup";
            }
        }

        // Intents resolving to any other activity leave mode empty and send no event.
        if (!TextUtils.isEmpty(mode)) {
            trackOnboardFlowExit(mode);
        }
    }

    public void registerListeners() {
        activity.activityObservable.register(activityObserver);
    }

    public void trackOnboardFlowExit(final String mode) {
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuidebookOnboardFlowExit");

        // Same one-based index as elsewhere, but sent under the key context rather than
        // screen_index.
        int screenIndex = viewState.getCurrentScreenIndex() + 1;
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("context", Integer.valueOf(screenIndex))
                .addProperty("mode", mode)
                .build());
    }

    public void trackScreenViewed() {
        int screenIndex = viewState.getCurrentScreenIndex() + 1;
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("OnboardScreenViewed")
                .addProperty("screen_index", Integer.valueOf(screenIndex))
                .build());
    }

    public void unregisterListeners() {
        activity.activityObservable.unregister(activityObserver);
    }


}
