package com.sydato.util

import android.app.Activity
import com.sydato.util.router.UriLauncher

object SpaceLaunchUtil {

    /**
     * When a screen that nothing of the app lies under closes (a guide opened from a link), opens its
     * space's home instead of leaving the app.
     */
    fun launchSpaceIfNeeded(activity: Activity, spaceUid: String, launchedFromDeepLink: Boolean) {
        if (launchedFromDeepLink || activity.isTaskRoot) {
            UriLauncher.launch(String.format("gb://space/%s/", spaceUid), activity)
        }
    }
}
