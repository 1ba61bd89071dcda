/*
 * Holds the current AppTheme in a public static field, which stays null until one of the two
 * methods sets it.
 */
package com.sydato.ui.theme;

import com.sydato.persistence.spaces.SpacesManager;

public class ThemeManager {

    public static AppTheme THEME;

    public static void loadLastTheme() {
        SpacesManager spacesManager = SpacesManager.get();
        THEME = (AppTheme)spacesManager.getCurrentSpace().getTheme();
    }

    public static void setCurrentTheme(AppTheme theme) {
        THEME = theme;
    }
}
