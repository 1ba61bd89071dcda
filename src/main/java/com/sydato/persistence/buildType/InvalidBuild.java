/*
 * Fallback for an unknown build type: launching only shows a long toast reading Bad build, and
 * initialization does nothing.
 */
package com.sydato.persistence.buildType;

import android.content.Context;
import android.widget.Toast;

public class InvalidBuild extends Build {
    protected InvalidBuild(Context context) {
        super(context);
    }

    @Override
    public void launchApp() {
        Toast.makeText(getContext(), "Bad build", Toast.LENGTH_LONG).show();
    }

    @Override
    public void initializeBuild() {

    }
}
