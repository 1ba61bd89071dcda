package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.feature.user.profile.UserProfileActivity;

/**
 * Opens a chat module: the conversations on the profile's Messages page.
 */
public class ChatIntentFactory extends ModuleIntentFactory {

    private static final int PAGE_MESSAGES = 0;

    @Override
    protected Intent createBaseIntent(GuideUri guideUri, Context context) {
        return UserProfileActivity.getIntentForNotification(context, PAGE_MESSAGES);
    }
}
