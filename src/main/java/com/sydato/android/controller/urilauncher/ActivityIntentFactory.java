/*
 * Builds an explicit Intent that opens one fixed Activity class for a guide uri, without reading
 * the uri's contents.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityIntentFactory extends ModuleIntentFactory {
    private final Class<? extends Activity> activityClass;

    public ActivityIntentFactory(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        return new Intent(context, getActivityClass(context));
    }

    /**
     * Subclasses can override this to choose the Activity per Context; by default it returns the
     * class given to the constructor.
     */
    protected Class<? extends Activity> getActivityClass(Context context) {
        return activityClass;
    }
}
