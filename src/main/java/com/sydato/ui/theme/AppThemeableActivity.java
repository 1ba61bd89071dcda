/*
 * Lets an activity report whether it uses Chameleon and which AppTheme it currently holds.
 */
package com.sydato.ui.theme;

public interface AppThemeableActivity {

    boolean usesChameleon();

    AppTheme getCurrentTheme();
}
