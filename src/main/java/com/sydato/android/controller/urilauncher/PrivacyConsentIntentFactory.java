/*
 * Builds the intent for the privacy consent prompt of the guide named by a URI, using its space
 * UID and guide ID. A signed-in user gets that intent directly. Otherwise it is passed to the
 * sign-up fork screen when login is enabled. On builds without login, creation fails with
 * CouldNotCreateIntentException.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.registration.SignUpForkActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.util.GlobalsUtil;

public class PrivacyConsentIntentFactory extends ModuleIntentFactory {

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        // The prompt intent is built before the user check so that it exists when it is handed to
        // SignUpForkActivity.
        Intent intent = ContainerActivity.makePrivacyPromptIntent(context, new GuideParams(uri.spaceUid, uri.guideId));

        if (GlobalsUtil.CURRENT_USER != null) {
            return intent;
        } else if (Build.isLoginEnabled(context)) {
            return SignUpForkActivity.getIntent(context, intent);
        } else {
            throw new CouldNotCreateIntentException("consent-view module not valid on login disabled builds!");
        }
    }
}
