/*
 * Builds intents for message modules: an admin module opens the admin notification screen and any
 * other opens the inbox. It replaces createBaseIntent entirely, so NewIntentFactory's intent
 * building and global guide selection do not run here.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sydato.android.admin.notifications.activity.AdminNotificationActivity;
import com.sydato.android.app.activity.InboxActivity;
import com.sydato.module_common.GuideParams;

public class MessageIntentFactory extends NewIntentFactory {

    public MessageIntentFactory() {
        super(null);
        Log.d("MessageIntentFactory", "init");
    }

    private boolean isAdminUri(GuideUri uri) {
        return uri.module.equals("admin");
    }

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        Log.d("MessageIntentFactory", "createBaseIntent");

        Class<? extends Activity> activityCls = isAdminUri(guideUri) ?
                AdminNotificationActivity.class :
                InboxActivity.class;
        Intent intent = new Intent(context, activityCls);

        // Unlike NewIntentFactory, these extras carry the space uid as well as the guide id.
        GuideParams guideParams = new GuideParams(guideUri.spaceUid, guideUri.guideId);
        guideParams.setAsExtras(intent);

        return intent;
    }
}
