/*
 * Base for launchers whose target is an activity inside this app. Subclasses produce a base
 * intent, and getLaunchIntent pins it to the app's own package.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.util.router.UriLauncher;

public abstract class InternalUriLauncher<T> extends GbUriLauncher<T> {

    protected InternalUriLauncher(String uri) {
        super(uri);
    }

    /**
     * expectedHost must be non-null; a null actualHost simply fails the comparison.
     */
    public static void assertValidHost(String expectedHost, String actualHost) {
        if (!expectedHost.equals(actualHost)) {
            throw new ValidationException("Expected host '" + expectedHost + "'. Found: '" + actualHost + "'");
        }
    }

    protected abstract Intent getBaseIntent(T objectToLaunch, Context context);

    @Override
    protected final Intent getLaunchIntent(T objectToLaunch, Context context) {
        Intent intent = getBaseIntent(objectToLaunch, context);

        // A null base intent is returned as null, for example when ModuleUriLauncher cannot build
        // a module intent.
        if (intent != null) {
            intent.setPackage(context.getPackageName());
        }

        return intent;
    }
}
