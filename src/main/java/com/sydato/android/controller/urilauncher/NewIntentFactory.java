/*
 * Takes the parent factory's intent and adds the guide id as extras. For positive ids it also sets
 * the global current guide from the default guide set. Many entries in ModuleIntentFactory use it
 * directly with their own activity class.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.util.GlobalsUtil;

public class NewIntentFactory extends IdIntentFactory {

    public NewIntentFactory(Class<? extends Activity> activityClass) {
        super(activityClass);
    }

    @Override
    public Intent createBaseIntent(GuideUri objectToLaunch, Context context) {
        final Intent intent = super.createBaseIntent(objectToLaunch, context);

        // Only the guide id is passed; the uri's space uid is not part of these extras.
        GuideParams guideParams = new GuideParams(objectToLaunch.guideId);
        guideParams.setAsExtras(intent);

        // Ids of zero or below, such as the parser's -1 for a missing id, leave the global guide
        // unchanged.
        if (objectToLaunch.guideId > 0) {
            GlobalsUtil.setGuide(GuideSet.get().get(objectToLaunch.guideId));
        }

        return intent;
    }

}
