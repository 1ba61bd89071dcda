/*
 * Keeps the home screen's show-or-hide decisions for three cards in preferences. Two of them use
 * one-time flags from Util1, each keyed by a fixed string. The location access card uses a stored
 * hidden timestamp, so it reappears after a week.
 */
package com.sydato.android.home.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sydato.persistence.buildType.Build;
import com.sydato.util.Util1;

public class HomePreferencesUtil {

    /**
     * Each show check stays true until the matching record call with the same key has run.
     */
    public static boolean shouldShowMyGuidesMoved(Context context) {
        return !Util1.hasDoneOnce("my_guides_moved_acknowledged", context);
    }

    public static void onMyGuidesMovedDismissed(Context context) {
        Util1.doOnce("my_guides_moved_acknowledged", context);
    }

    public static boolean shouldShowPassphraseCard(Context context) {
        return !Util1.hasDoneOnce("passphrase_used", context);
    }

    public static void onPassphraseUsed(Context context) {
        Util1.doOnce("passphrase_used", context);
    }

    public static boolean shouldShowRequestLocationAccessCard(Context context) {
        // The feature gate is checked first; with nearby guides off, the card never shows.
        if (!Build.isNearbyGuidesEnabled(context)) return false;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so the card shows until it is first hidden.
        float hiddenTimestamp = prefs.getFloat("requestLocationAccessHiddenTimestamp", 0);
        if (hiddenTimestamp <= 0) {
            return true;
        } else {
            // show again after seven days
            float elapsed = System.currentTimeMillis() - hiddenTimestamp;
            // 6.048E8 ms is 7 × 24 × 3600 × 1000, so the card returns once a week has passed since
            // it was hidden.
            return elapsed >= 6.048E8F;
        }
    }

    public static void persistRequestLocationAccessCardWasHidden(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putFloat("requestLocationAccessHiddenTimestamp", System.currentTimeMillis())
                .apply();
    }
}
