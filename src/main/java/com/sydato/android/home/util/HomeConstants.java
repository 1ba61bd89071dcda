/*
 * Holds three shared float factor constants: one plain factor and two for the loading state.
 */
package com.sydato.android.home.util;

public final class HomeConstants {
    public static final float APP_BGD_FACTOR = 0.03f;
    public static final float APP_BGD_LOADING_FACTOR = 0.1f;
    public static final float APP_BGD_LOADING_FACTOR_DARK = 0.2f;
}
