/*
 * Base for launchers that handle bare app-scheme uris naming no module, such as a scheme with host
 * guide and no path. The static get factory chooses the standalone or enterprise subclass from the
 * build type. Validation adds scheme, host and path checks on top of the inherited ones. No launch
 * object is parsed, so subclasses receive null in getBaseIntent.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.sydato.persistence.buildType.Build;
import com.sydato.util.router.UriLauncher;

/**
 * Routes uris such as gb.`scheme`://
 *
 * Validates host to match ^$|^guide$
 */
public abstract class AppUriLauncher extends InternalUriLauncher<Void> {
    AppUriLauncher(String uriString) {
        super(uriString);
    }

    private static void assertNoPath(Uri uri) {
        String path = uri.getPath();

        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (path.equals("/")) {
            return;
        }

        throw new ValidationException("Path must be empty.");
    }

    private static void assertValidHost(Uri uri) {
        String host = uri.getHost();

        if (TextUtils.isEmpty(host)) {
            return;
        }

        if (host.equals("guide")) {
            return;
        }

        throw new ValidationException("Host must be empty or 'guide'.");
    }

    private static void assertValidScheme(Uri uri) {
        if ("http".equals(uri.getScheme())) {
            throw new ValidationException("AppUriLauncher cannot launch http uris.");
        }
    }

    /**
     * Get the proper AppUriLauncher according to whether or not the current product
     * is enterprise or standalone.
     */
    public static AppUriLauncher get(Context context, String uriString) {
        if (Build.isStandalone(context)) {
            return new StandaloneAppUriLauncher(uriString);
        } else {
            return new EnterpriseAppUriLauncher(uriString);
        }
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        assertValidScheme(uri);
        assertValidHost(uri);
        assertNoPath(uri);
    }

    @Override
    protected Void parseLaunchObject(String uriString, Context context) {
        return null;
    }
}
