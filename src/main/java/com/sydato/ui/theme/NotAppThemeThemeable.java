/*
 * Empty marker: views tagged with it break the theme chain and receive no theme.
 */
package com.sydato.ui.theme;

public interface NotAppThemeThemeable {

}
