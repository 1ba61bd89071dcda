/*
 * Handles app URIs in standalone builds, where a single product is configured through a string
 * resource. Validation reads that product identifier and rejects the URI when it is empty.
 * Launching opens the container for the matching guide, or the launch screen when the guide set
 * has no guide for that identifier.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydato.android.R;
import com.sydato.android.app.activity.LaunchActivity;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.router.UriLauncher;

public class StandaloneAppUriLauncher extends AppUriLauncher {

    /**
     * Set in validateInternal and read in getBaseIntent, so validation must run first on the same
     * instance; otherwise the guide lookup receives null.
     */
    private String productIdentifier;

    private static Guide getGuide(String productIdentifier) {
        return GuideSet.get().get(productIdentifier);
    }

    /**
     * Reads the identifier from resources; subclasses can override this to change the source.
     */
    protected String getProductIdentifier(Context context) {
        return context.getString(R.string.standalone_product_identifier);
    }

    @Override
    public void validateInternal(String uri, Context context) {
        super.validateInternal(uri, context);
        productIdentifier = getProductIdentifier(context);
        if (TextUtils.isEmpty(productIdentifier)) {
            throw new UriLauncher.ValidationException("Standalone product identifier is not set.");
        }
    }

    @Override
    protected Intent getBaseIntent(Void launchObject, Context context) {
        Guide guide = getGuide(productIdentifier);
        // A missing guide is not treated as an error; the launch screen opens instead of the
        // container.
        if (guide == null) {
            return new Intent(context, LaunchActivity.class);
        } else {
            Intent intent = new Intent(context, ContainerActivity.class);
            new GuideParams(guide.getGuideId()).setAsExtras(intent);
            return intent;
        }
    }

    protected StandaloneAppUriLauncher(String uri) {
        super(uri);
    }

}
