/*
 * Base for caches scoped to a guide: it builds the store name from the db name, the product
 * identifier and an optional id, and places storage under that product's guide bundle root path.
 */
package com.sydato.persistence.cache;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundle;

import java.io.Serializable;

public abstract class GuideSpecificCache<T extends Serializable> extends PaperCache<T> {

    public GuideSpecificCache(Context context, String dbName, String productIdentifier, String idString) {
        // The colon and suffix appear only for a non-empty idString: ("feed", "p1", null) gives
        // "feed:p1" and ("feed", "p1", "9") gives "feed:p1:9".
        super(context, String.format("%s:%s%s%s", dbName, productIdentifier, TextUtils.isEmpty
                (idString) ? "" : ":", TextUtils.isEmpty(idString) ? "" : idString), getCacheLocationPath
                (context, productIdentifier));
    }

    private static String getCacheLocationPath(Context context, String productIdentifier) {
        return GuideBundle.getGuideBundleRootPath(productIdentifier, context);
    }
}
