/*
 * Opens MapActivity; it is registered under both map and maps and gets NewIntentFactory's guide
 * extras.
 */
package com.sydato.android.controller.urilauncher;

import com.sydato.android.app.activity.MapActivity;

public class MapIntentFactory extends NewIntentFactory {

    public MapIntentFactory() {
        super(MapActivity.class);
    }

}
