/*
 * Carries what is needed to open a guide map on top of GuideParams: the map id, the guide bundle's
 * root path and an optional location id. toBundle writes these values out, and the Bundle
 * constructor reads them back. A value of -1 marks an unset map id or location id.
 */
package com.sydato.android.model;

import android.os.Bundle;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.Util1;

public class MapParams extends GuideParams {
    private static final String PARAM_MAP_ID = "id";
    private static final String PARAM_DB_PATH = "DB_PATH";
    private static final String PARAM_LOCATION_ID = "LOCATION_ID";

    private int mapId = -1;
    private String rootPath;
    private int locationId = -1;

    public MapParams(int mapId, int guideId) {
        super(guideId);
        this.mapId = mapId;
        // Looks up the root path once, from the downloaded guide with this id in GuideSet.
        rootPath = GuideSet.get().getDownloadedWithId(guideId).getBundle().getRootPath();
    }

    public int getLocationId() {
        return locationId;
    }

    public int getMapId() {
        return mapId;
    }

    public String getRootPath() {
        return rootPath;
    }

    public boolean hasLocationId() {
        return locationId != -1;
    }

    public MapParams setLocationId(int locationId) {
        this.locationId = locationId;
        return this;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = super.toBundle();
        bundle.putInt(PARAM_MAP_ID, mapId);
        bundle.putString(PARAM_DB_PATH, rootPath);
        // Written even when unset, so -1 survives a round trip through the bundle.
        bundle.putInt(PARAM_LOCATION_ID, locationId);
        return bundle;
    }

    public MapParams(Bundle bundle) {
        super(bundle);

        // Each key is read only if present, so a missing key leaves the -1 default or a null path.
        if (bundle.containsKey(PARAM_MAP_ID)) {
            mapId = Util1.getInt(PARAM_MAP_ID, bundle);
        }
        if (bundle.containsKey(PARAM_DB_PATH)) {
            rootPath = Util1.getString(PARAM_DB_PATH, bundle);
        }
        if (bundle.containsKey(PARAM_LOCATION_ID)) {
            locationId = Util1.getInt(PARAM_LOCATION_ID, bundle);
        }

    }
}
