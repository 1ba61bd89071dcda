/*
 * Picks the native maps intent factory when Google Maps is available, and the web-page fallback
 * otherwise.
 */
package com.sydato.android.controller.urilauncher;

import com.sydato.util.Util1;

public class GmapsFactory {
    public static ModuleIntentFactory get() {
        if (Util1.hasGoogleMaps()) {
            return new GmapsFactoryGoogle();
        } else {
            return new GmapsFactoryWeb();
        }
    }
}
