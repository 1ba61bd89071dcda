/*
 * Builds a guide launch intent that carries the product identifier of a guide that is already
 * downloaded. The factory delegates to an inner helper. The helper takes the base intent from the
 * parent ID factory, then adds the product identifier extra and the guide parameters.
 */
package com.sydato.android.controller.urilauncher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;

public class ProductIdentifierIntentFactory extends IdIntentFactory {

    public ProductIdentifierIntentFactory(Class<? extends Activity> activityClass) {
        super(activityClass);
    }

    @Override
    public Intent createBaseIntent(GuideUri uri, Context context) {
        return new IntentCreator(uri, context).create();
    }

    /**
     * Holds one URI and the intent being built for a single createBaseIntent call; a new instance
     * is made for each request.
     */
    private class IntentCreator {

        private final GuideUri uri;
        private final Intent intent;

        private Intent create() {
            setProductIdentifier();
            return intent;
        }

        /**
         * Looks the guide up among downloaded guides only. A guide that is not downloaded fails
         * with a RuntimeException instead of yielding an intent without the extra.
         */
        private void setProductIdentifier() {
            Guide guide = GuideSet.get().getDownloadedWithId(uri.guideId);
            if (guide == null) {
                throw new RuntimeException("Guide " + uri.guideId + " has not been downloaded.");
            }
            intent.putExtra(getProductIdentifierKey(), guide.getProductIdentifier());
            intent.putExtras(new GuideParams(guide.getGuideId()).toBundle());
        }

        private IntentCreator(GuideUri uri, Context context) {
            this.uri = uri;
            // The qualified super call reaches the parent factory's createBaseIntent; an
            // unqualified call would resolve to this class's override and recurse.
            this.intent = ProductIdentifierIntentFactory.super.createBaseIntent(uri, context);
        }
    }

    /**
     * Extra key under which the product identifier is stored; subclasses can override it.
     */
    protected String getProductIdentifierKey() {
        return "prodIdent";
    }

}
