/*
 * Reports whether a guide requires a newer Android app than the gb_version resource; a minimum of
 * zero or less never requires one.
 */
package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.persistence.home.HomeGuide;

public class GuideVersionUtil {

    public static boolean needsAppUpgrade(Context context, HomeGuide guide) {
        return guide.getMinAppVersionAndroid() > 0 && context.getResources().getInteger(R.integer.gb_version) < guide.getMinAppVersionAndroid();
    }
}
