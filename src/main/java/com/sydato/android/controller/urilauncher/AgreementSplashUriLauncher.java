/*
 * Accepts uris whose host is agreement-splash, after the inherited InternalUriLauncher checks, and
 * opens the agreement splash screen. The raw uri string becomes the launch object, but the intent
 * is built without using it.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.AgreementSplashActivity;

public class AgreementSplashUriLauncher extends InternalUriLauncher<String> {
    public AgreementSplashUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        assertValidHost("agreement-splash", uri.getHost());
    }

    @Override
    protected Intent getBaseIntent(String launchObject, Context context) {
        return AgreementSplashActivity.makeIntent(context);
    }

    @Override
    protected String parseLaunchObject(String uriString, Context context) {
        return uriString;
    }
}
