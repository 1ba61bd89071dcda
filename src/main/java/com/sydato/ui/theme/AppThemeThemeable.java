/*
 * Implemented by views that accept an AppTheme; AppThemeLayoutInflaterFactory calls applyTheme on
 * them.
 */
package com.sydato.ui.theme;

public interface AppThemeThemeable {

    void applyTheme(AppTheme theme);
}
