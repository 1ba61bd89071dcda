package com.sydato.android.controller;

import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.controller.urilauncher.NewIntentFactory;

/**
 * The "poi" and "info" modules: a point of interest's details by its id (parameter "id", passed on as an
 * extra); without one, the guide's own details.
 */
public class PoiIntentFactory extends NewIntentFactory {

    public PoiIntentFactory() {
        super(PoiActivity.class);
    }
}
