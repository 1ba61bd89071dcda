/*
 * ResourceFetcher that turns ids into full resource names through the application's Resources, for
 * ChameleonStyleGraph to compare by name.
 */
package com.sydato.chameleon.core;

import android.app.Application;
import android.content.res.Resources;

import com.sydato.chameleon.ChameleonStyleGraph;

public class DefaultResourceFetcher implements ChameleonStyleGraph.ResourceFetcher {

    private final Resources resources;

    public DefaultResourceFetcher(Application application) {
        resources = application.getResources();
    }

    @Override
    public String getName(int resourceId) {
        // Id 0 and ids with no resource both yield an empty string, which the style graph treats
        // as a name with no dot.
        if (resourceId == 0) {
            return "";
        } else {
            try {
                return resources.getResourceName(resourceId);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
