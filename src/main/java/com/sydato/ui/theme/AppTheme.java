package com.sydato.ui.theme;

import com.sydato.persistence.BaseAppTheme;

/**
 * A space's theme: its colors by ThemeColor. Read from the space's theme JSON by {@link AppThemeDeserializer},
 * made current by {@link ThemeManager} and applied to the {@link AppThemeThemeable} views.
 */
public class AppTheme extends BaseAppTheme {
}
