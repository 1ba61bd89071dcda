/*
 * Enterprise variant of the bare app-scheme launcher. It opens HomeActivity with an explicit
 * intent and ignores the launch object, which the parent parses as null.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.home.HomeActivity;

/**
 * Launches gb.[scheme] links for the enterprise app.
 */
public class EnterpriseAppUriLauncher extends AppUriLauncher {
    protected EnterpriseAppUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    protected Intent getBaseIntent(Void launchObject, Context context) {
        return new Intent(context, HomeActivity.class);
    }
}
