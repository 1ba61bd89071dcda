/*
 * Product-identifier intent factory that targets GoogleMapsActivity and adds no behavior of its
 * own.
 */
package com.sydato.android.controller.urilauncher;

import com.sydato.android.app.activity.GoogleMapsActivity;

public class GmapsFactoryGoogle extends ProductIdentifierIntentFactory {
    public GmapsFactoryGoogle() {
        super(GoogleMapsActivity.class);
    }
}
