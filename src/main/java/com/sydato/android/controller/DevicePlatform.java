package com.sydato.android.controller;

import android.os.Build;

/**
 * What kind of device the app runs on, where it changes what the app says.
 */
public class DevicePlatform {

    /**
     * BlackBerry devices running Android apps (their SMS app can't follow a platform-specific message).
     */
    public static boolean isBlackBerry() {
        return "BlackBerry".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
