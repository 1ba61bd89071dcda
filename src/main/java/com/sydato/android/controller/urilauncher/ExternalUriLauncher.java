/*
 * Handles app-scheme uris with host ext that carry the real target in a url query parameter, and
 * passes that target to an app that can view it. Validation checks the scheme, the parameter and
 * the host. It then builds an ACTION_VIEW intent for the decoded target, caches it in a field, and
 * fails if no activity can start it. getLaunchIntent reuses the cached intent and rebuilds it from
 * the parsed launch object only when validation has not run.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.util.Util1;
import com.sydato.util.router.UriLauncher;

/**
 * Validates and routes uris such as gb.[scheme]://ext?url=
 */
public class ExternalUriLauncher extends GbUriLauncher<Uri> {
    Intent intent;

    public ExternalUriLauncher(String uriString) {
        super(uriString);
    }

    private static void assertHasUrlParameter(Uri uri) {
        if (uri.getQueryParameter("url") == null) {
            throw new ValidationException("Parameter 'url' not found.");
        }
    }

    private static void assertValidHost(Uri uri) {
        if (!"ext".equals(uri.getHost())) {
            throw new ValidationException("Host must be 'ext'.");
        }
    }

    private static void assertValidScheme(Uri uri) {
        if ("http".equals(uri.getScheme())) {
            throw new ValidationException(
                "Scheme 'http' is not valid for external uri.");
        }
    }

    private static Intent getIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        return intent;
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        super.validateInternal(uriString, context);
        Uri uri = Uri.parse(uriString);
        assertHasUrlParameter(uri);
        assertValidHost(uri);
        assertValidScheme(uri);

        intent = getIntent(Uri.parse(uri.getQueryParameter("url")));
        boolean ok = Util1.canStartActivity(intent, context);

        if (!ok) {
            throw new NoActivityFoundException("No activity found for data: '" + uriString + "'");
        }
    }

    @Override
    protected Intent getLaunchIntent(Uri launchObject, Context context) {
        return intent != null ? intent : getIntent(launchObject);
    }

    @Override
    protected Uri parseLaunchObject(String uriString, Context context) {
        return Uri.parse(Uri.parse(uriString).getQueryParameter("url"));
    }

    /**
     * A separate subtype lets callers tell a well-formed uri that has no handler apart from a
     * malformed one.
     */
    public static class NoActivityFoundException extends ValidationException {
        public NoActivityFoundException(String message) {
            super(message);
        }
    }
}
