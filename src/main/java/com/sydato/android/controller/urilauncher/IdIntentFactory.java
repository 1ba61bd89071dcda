/*
 * An ActivityIntentFactory that adds nothing of its own; NewIntentFactory builds on it.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;

public class IdIntentFactory extends ActivityIntentFactory {

    public IdIntentFactory(Class<? extends Activity> activityClass) {
        super(activityClass);
    }

}
