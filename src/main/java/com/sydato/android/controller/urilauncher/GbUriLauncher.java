/*
 * Rejects uris whose scheme is neither one of the default app schemes nor the scheme in the
 * app_scheme string resource. Subclasses such as ExternalUriLauncher call this validateInternal
 * first and then add their own checks.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.net.Uri;

import com.sydato.android.R;
import com.sydato.util.router.UriLauncher;

/**
 * Base class enforcing valid scheme.
 */
public abstract class GbUriLauncher<T> extends UriLauncher<T> {
    protected GbUriLauncher(String uriString) {
        super(uriString);
    }

    @Override
    public void validateInternal(String uriString, Context context) {
        String scheme = Uri.parse(uriString).getScheme();
        assertValidScheme(scheme, context);
    }

    private static void assertValidScheme(String scheme, Context context) {
        // The uri is rejected only when both conditions fail, so a scheme found in either source
        // is accepted.
        if (!GBUriUtil.getDefaultSchemes(context).contains(scheme)
                && !context.getString(R.string.app_scheme).equals(scheme)) {
            throw new UriLauncher.ValidationException("Scheme '" + scheme + "' is not a valid app scheme.");
        }
    }
}
