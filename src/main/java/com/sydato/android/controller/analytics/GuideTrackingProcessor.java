/*
 * Keeps one "GuideSession" analytics session running while guide-related activities are in the
 * foreground. Foregrounding an activity of, or extending, a listed class reads its guide id from
 * the intent. It ends the running session if the guide changed and, unless a GuideSession event is
 * already queued, starts a session and queues a GuideSession event, adding guide_id when it is
 * positive. Backgrounding an activity outside the list, or the whole app, ends the session.
 * currentGuideId carries the last seen guide id between calls.
 */
package com.sydato.android.controller.analytics;

import android.app.Activity;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.app.activity.EditNoteActivity;
import com.sydato.android.app.activity.MultipleChoiceActivity;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.GuideSessionManager;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideTrackingProcessor {

    /**
     * 0 means no guide seen yet; it is also what getGuideId returns when the id cannot be read.
     */
    private int currentGuideId = 0;

    private final GuideSessionManager sessionManager;

    private static final List<Class<? extends Activity>> GUIDE_EVENT_TRACKING = new ArrayList<Class<? extends Activity>>() {
        {
            add(GuideActivity.class);

            add(GalleryActivity.class);
            add(EditNoteActivity.class);
            add(MultipleChoiceActivity.class);
            add(SearchableActivity.class);
            add(WebActivity.class);
            add(ContainerActivity.class);
        }
    };

    public GuideTrackingProcessor(GuideSessionManager sessionManager) {
        this.sessionManager = sessionManager;
    }

    private void finishSessionTracking(Activity activity) {
        if (!isGuideSession(activity)) {
            sessionManager.endSession("GuideSession");
        }
    }

    private int getGuideId(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            try {
                // Any RuntimeException while reading the guide from the intent extras is printed
                // and yields 0.
                return new GuideParams(activity.getIntent().getExtras()).getGuide().getGuideId();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    private boolean isGuideSession(Activity activity) {
        for (Class cls : GUIDE_EVENT_TRACKING) {
            // isAssignableFrom makes subclasses of listed activities count too, for example any
            // subclass of GuideActivity.
            if (activity != null && cls.isAssignableFrom(activity.getClass())) {
                return true;
            }
        }
        return false;
    }

    private void startSessionTracking(Activity activity) {
        if (isGuideSession(activity)) {
            int guideId = getGuideId(activity);
            // Switching to a different guide ends the running guide session
            if (currentGuideId != 0 && currentGuideId != guideId) {
                sessionManager.endSession("GuideSession");
            }
            // Example: guide 5 then guide 7 ends the session for 5 and sets currentGuideId to 7; a
            // new session starts only if no GuideSession event is still queued.
            currentGuideId = guideId;
            // A queued GuideSession event acts as the marker of a running session; while one is
            // queued, no session is started and no event is queued.
            if (!AnalyticsTrackerUtil.isTrackingEventQueued("GuideSession")) {
                sessionManager.startSession("GuideSession");

                TrackerEventBuilder builder = new TrackerEventBuilder()
                        .setEvent("GuideSession");

                if (currentGuideId > 0) {
                    builder.addProperty("guide_id", currentGuideId);
                }
                AnalyticsTrackerUtil.enqueueTrackingEvent(
                        builder.build(),
                        GlobalsUtil.GUIDE_OWNER_ID);
            }
        }
    }

    public void processActivityBackground(Activity activity) {
        finishSessionTracking(activity);
    }

    public void processActivityForeground(Activity activity) {
        startSessionTracking(activity);
    }

    /**
     * Ends the session whatever the activity is.
     */
    public void processAppBackground(Activity activity) {
        sessionManager.endSession("GuideSession");
    }
}
