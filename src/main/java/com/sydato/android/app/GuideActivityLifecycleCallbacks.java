/*
 * Application lifecycle hook that ties one GuideAccessBroadcastReceiver to each GuideActivity for
 * as long as that activity lives. The receiver is registered on create and unregistered on
 * destroy, and a map keyed by the activity tracks it in between. The other lifecycle events do
 * nothing. It also serves as the guide-open listener, forwarding to AppStateUtil.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.sydato.android.attendance.util.GuideAccessBroadcastReceiver;
import com.sydato.android.attendance.util.GuideAccessIntentFilter;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.guideset.guide.Guide;

import java.util.HashMap;
import java.util.Map;

public class GuideActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, GuideActivity.OnGuideOpenListener {
    /**
     * Keeps one receiver per live GuideActivity so that the same instance can be unregistered
     * later. Entries are removed on destroy, so the map does not hold finished activities.
     */
    private final Map<GuideActivity, GuideAccessBroadcastReceiver> broadcastReceiverMap = new HashMap<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof GuideActivity) {
            GuideActivity guideActivity = ((GuideActivity) activity);
            GuideAccessBroadcastReceiver guideAccessBroadcastReceiver = new GuideAccessBroadcastReceiver(guideActivity);
            // Registered on the activity's own context, which is why it has to be unregistered in
            // onActivityDestroyed.
            activity.registerReceiver(guideAccessBroadcastReceiver, new GuideAccessIntentFilter());
            broadcastReceiverMap.put(guideActivity, guideAccessBroadcastReceiver);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onGuideOpen(Context context, Guide guide) {
        AppStateUtil.onGuideOpen(context, guide);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof GuideActivity) {
            GuideActivity guideActivity = ((GuideActivity) activity);
            // Expects onActivityCreated to have registered a receiver for this same activity.
            // Removing the entry afterwards drops the reference to the destroyed activity.
            guideActivity.unregisterReceiver(broadcastReceiverMap.get(guideActivity));
            broadcastReceiverMap.remove(guideActivity);
        }
    }
}
