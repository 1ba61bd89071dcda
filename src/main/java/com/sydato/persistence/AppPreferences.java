/*
 * Keeps one flag in the private preferences file PREF_MY_GUIDES that decides whether the My Guides
 * header is shown; the flag starts true and, once cleared, stays false.
 */
package com.sydato.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static final String PREFERENCE_NAME = "PREF_MY_GUIDES";
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, 0);
    }

    public boolean isHeaderShown() {
        return preferences.getBoolean("PREF_MY_GUIDES_SHOW_HEADER", true);
    }

    public void setIsHeaderShown() {
        preferences.edit()
                .putBoolean("PREF_MY_GUIDES_SHOW_HEADER", false)
                .commit();
    }

    /**
     * Example: with the flag true and 1 product it returns true; with 2 products it stores false
     * and returns false, and later calls return false for any count.
     */
    public boolean showHeaderMyGuides(int productsCount) {
        boolean isHeaderShown = isHeaderShown();
        if (isHeaderShown && productsCount > 1) {
            setIsHeaderShown();
            return false;
        }

        return isHeaderShown;
    }
}
