/*
 * Handles password-splash links. Beyond the base validation it only checks the host. The launch
 * always opens the password splash for the standalone_guide_id resource, whatever else the uri
 * holds.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.android.app.activity.PasswordSplashActivity;

public class PasswordSplashUriLauncher extends InternalUriLauncher<String> {

    public PasswordSplashUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);

        Uri parsedUri = Uri.parse(uri);
        assertValidHost("password-splash", parsedUri.getHost());
    }

    @Override
    protected Intent getBaseIntent(String uri, Context context) {
        // Unlike GuideUriLauncher's password route, no uri string is passed along.
        return PasswordSplashActivity.makeIntent(context, context.getResources().getInteger(R.integer.standalone_guide_id));
    }

    @Override
    protected String parseLaunchObject(String uri, Context context) {
        return uri;
    }
}
