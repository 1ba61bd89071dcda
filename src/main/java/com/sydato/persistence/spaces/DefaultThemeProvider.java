package com.sydato.persistence.spaces;

import com.sydato.persistence.BaseAppTheme;

/**
 * Supplies the theme stored for a space that comes without one.
 */
public interface DefaultThemeProvider {

    /**
     * The returned theme is what gets stored for a space that has none.
     */
    BaseAppTheme getDefaultTheme();
}
