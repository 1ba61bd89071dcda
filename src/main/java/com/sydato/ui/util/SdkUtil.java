/*
 * Answers API level checks, true when the running SDK is at least 21 or 24; elevation and
 * shared-element support both reduce to the level-21 test.
 */
package com.sydato.ui.util;

import android.os.Build;

public class SdkUtil {
    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean supportsElevation() {
        return isLollipop();
    }

    public static boolean supportsSharedElementTransitions() {
        return isLollipop();
    }
}
