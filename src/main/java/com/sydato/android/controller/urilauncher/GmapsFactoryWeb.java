/*
 * Opens a Google Maps web page in WebActivity for a guide's venue. The parent factory builds the
 * intent and stores the product identifier as an extra. This class reads that extra back, looks up
 * the guide, and adds the resulting url under the dataSource extra.
 */
package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;

import com.sydato.android.app.activity.WebActivity;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.util.Util1;

import java.util.List;

public class GmapsFactoryWeb extends ProductIdentifierIntentFactory {
    public GmapsFactoryWeb() {
        super(WebActivity.class);
    }

    @Override
    public Intent createBaseIntent(GuideUri guideUri, Context context) {
        Intent intent = super.createBaseIntent(guideUri, context);
        String url = getUrl(intent.getStringExtra(getProductIdentifierKey()), context);
        intent.putExtra("dataSource", url);
        return intent;
    }

    private static String getUrl(String productIdentifier, Context context) {
        Guide guide = GuideSet.get().get(productIdentifier);

        // A missing guide and a guide with no venues both fall back to the generic maps page.
        if (guide == null) {
            // If we don't have a guide, all we can do is best guess an url.
            return "http://maps.google.com/";
        }

        List<?> venues = guide.getDatabase(context).getSession().getGuideVenueDao().loadAll();
        if (venues.isEmpty()) {
            return "http://maps.google.com/";
        }
        // Only the first venue the DAO returns is used, and the cast is needed because the list is
        // wildcard-typed.
        GuideVenue venue = (GuideVenue) venues.get(0);
        float latitude = venue.getLatitude();
        float longitude = venue.getLongitude();
        String name = guide.getName();
        return Util1.getGmapsUrl(name, latitude, longitude);
    }
}
