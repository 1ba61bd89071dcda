/*
 * Handles scanner URIs. Validation adds a check for the scanner host to the parent checks, and
 * launching opens the scanner screen with a plain intent. The URI carries no data, so the launch
 * object type is Void.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.ScannerActivity;

public class ScannerUriLauncher extends InternalUriLauncher<Void> {

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);
        assertValidHost("scanner", Uri.parse(uri).getHost());
    }

    @Override
    protected Intent getBaseIntent(Void launchObject, Context context) {
        return new Intent(context, ScannerActivity.class);
    }

    /**
     * Always returns null, since getBaseIntent ignores its launch object.
     */
    @Override
    protected Void parseLaunchObject(String uri, Context context) {
        return null;
    }

    public ScannerUriLauncher(String uri) {
        super(uri);
    }
}
