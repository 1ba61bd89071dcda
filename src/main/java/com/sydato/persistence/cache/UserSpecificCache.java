/*
 * Base for caches scoped to a user: the store name comes from the db name, the user id and an
 * optional id. Storage goes under the guide bundle root path obtained for the user id as a string.
 */
package com.sydato.persistence.cache;

import android.content.Context;
import android.text.TextUtils;

import com.sydato.persistence.GuideBundle;

import java.io.Serializable;

public abstract class UserSpecificCache<T extends Serializable> extends PaperCache<T> {

    public UserSpecificCache(Context context, String dbName, int userId, String idString) {
        // User 4 with an empty idString gives "x:4"; with idString "a" it gives "x:4:a".
        super(context, String.format("%s:%d%s%s", dbName, userId, TextUtils.isEmpty(idString) ? "" : ":",
                TextUtils.isEmpty(idString) ? "" : idString), getCacheLocationPath(context, userId));
    }

    private static String getCacheLocationPath(Context context, int userId) {
        return GuideBundle.getGuideBundleRootPath(String.valueOf(userId), context);
    }
}
