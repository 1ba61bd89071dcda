/*
 * Handles redeem URIs. Validation checks that the host is redeem and that a code query parameter
 * is present. The code is then read from the query string as the launch object and passed to the
 * guide details fetch screen.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.home.guide_download.FetchGuideDetailsActivity;
import com.sydato.util.router.UriLauncher;

public class RedeemUriLauncher extends InternalUriLauncher<String> {

    /**
     * Only a missing parameter fails; an empty value such as code= still passes, because
     * getQueryParameter returns an empty string in that case.
     */
    public static void assertHasCode(Uri uri) {
        if (uri.getQueryParameter("code") == null) {
            throw new UriLauncher.ValidationException("No code parameter provided.");
        }
    }

    @Override
    public void validateInternal(String uri, Context context) {
        // The parent checks run first, then the host check, then the code parameter check.
        super.validateInternal(uri, context);
        Uri uriObj = Uri.parse(uri);
        assertValidHost("redeem", uriObj.getHost());
        assertHasCode(uriObj);
    }

    @Override
    protected Intent getBaseIntent(String code, Context context) {
        return FetchGuideDetailsActivity.Companion.makeIntent(context, code);
    }

    public RedeemUriLauncher(String uri) {
        super(uri);
    }

    @Override
    protected String parseLaunchObject(String uri, Context context) {
        Uri uriObj = Uri.parse(uri);
        return uriObj.getQueryParameter("code");
    }
}
