/*
 * Handles OAuth redirect URIs: validateInternal requires host "oauthredirect" plus state and code
 * query parameters, parseLaunchObject extracts the code, and getLaunchIntent turns that code into
 * a finish intent for ReEnterOAuthActivity, rereading state from the stored URI string.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.auth.ReEnterOAuthActivity;
import com.sydato.util.router.UriLauncher;

public class OAuthUriLauncher extends UriLauncher {

    protected OAuthUriLauncher(String uri) {
        super(uri);
    }

    public static void assertHasCode(Uri uri) {
        // A present but empty value such as "code=" yields an empty string, not null, so it
        // passes.
        if (uri.getQueryParameter("code") == null) {
            throw new ValidationException("No code parameter provided.");
        }
    }

    public static void assertHasState(Uri uri) {
        if (uri.getQueryParameter("state") == null) {
            throw new ValidationException("No state parameter provided.");
        }
    }

    public static void assertValidHost(String expectedHost, String actualHost) {
        // Calling equals on the expected host means a URI with no host (null) fails cleanly
        // instead of throwing.
        if (!expectedHost.equals(actualHost)) {
            throw new ValidationException("Expected host '" + expectedHost + "'. Found: '" + actualHost + "'");
        }
    }

    @Override
    protected Intent getLaunchIntent(Object launchObject, Context context) {
        // Null is rejected too, since instanceof is false for null.
        if (!(launchObject instanceof String)) {
            throw new ValidationException("Unexpected launch object type!");
        }

        String token = (String) launchObject;

        // State is taken from the launcher's own URI, not from the launch object.
        return ReEnterOAuthActivity.createFinishIntent(context, token, Uri.parse(getUriString()).getQueryParameter("state"));
    }

    @Override
    protected void validateInternal(String uriString, Context context) {
        Uri uri = Uri.parse(uriString);

        assertValidHost("oauthredirect", uri.getHost());
        assertHasState(uri);
        assertHasCode(uri);
    }

    @Override
    protected String parseLaunchObject(String uri, Context context) {
        // Yields null when code is absent, which assertHasCode rejects.
        return Uri.parse(uri).getQueryParameter("code");
    }
}
