package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Routes gb://debug-settings to the system's settings page of this app.
 */
public class SettingsUriLauncher extends GbUriLauncher<Void> {

    public SettingsUriLauncher(String uri) {
        super(uri);
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);
        InternalUriLauncher.assertValidHost("debug-settings", Uri.parse(uri).getHost());
    }

    @Override
    protected Intent getLaunchIntent(Void launchObject, Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    @Override
    protected Void parseLaunchObject(String uri, Context context) {
        return null;
    }
}
