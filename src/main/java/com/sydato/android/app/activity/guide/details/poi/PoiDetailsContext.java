/*
 * Supplies the details screen with one point of interest, reading its name, label, description,
 * image, links, rating flag and quick info straight from the GuidePoi. The constructor queries the
 * guide's DAO session once for the POI's location rows. It derives both the location label and the
 * map pins from that same list, so both stay fixed for the life of the context. Quick info is
 * parsed from its stored JSON on every call.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.content.Context;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.DetailsContext;
import com.sydato.android.controller.Pin;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuidePoi;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;

import java.util.List;

/**
 * The context a point of interest's details are inflated with: the POI and its locations.
 */
public class PoiDetailsContext extends DetailsContext {

    public final GuidePoi poi;

    private final String location;
    private final List<Pin> pins;

    public PoiDetailsContext(Context context, Guide guide, GuidePoi poi) {
        super(context, guide);
        this.poi = poi;

        // The DAO session is the one kept for this guide's id; the location rows and the pins are
        // both read through it.
        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());
        List<GuidePoiLocation> locations = daoSession.getGuidePoiLocationDao().queryBuilder()
                .where(GuidePoiLocationDao.Properties.PoiId.eq(poi.getId()))
                .list();

        this.location = getLocation(locations);
        this.pins = new PinFactory(daoSession).fromPoiLocations(locations);
    }

    /**
     * Builds the location label: null with no rows, the shared multiple-locations string with two
     * or more, otherwise the single row's location name. It is also null when that one row has no
     * linked location. For example, three rows give the multiple-locations string, never a list of
     * names.
     */
    private String getLocation(List<GuidePoiLocation> locations) {
        if (locations.isEmpty()) {
            return null;
        }

        if (locations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        GuideLocation locationData = locations.get(0).getLocation();
        return locationData == null ? null : locationData.getName();
    }

    @Override
    public long getId() {
        return poi.getId();
    }

    @Override
    public String getTitle() {
        return poi.getName();
    }

    /**
     * The POI's label, e.g. its booth.
     */
    @Override
    public String getSubtitle() {
        return poi.getLabel();
    }

    @Override
    public String getDescription() {
        // A missing description is returned as an empty string rather than null.
        return poi.getDescription() == null ? "" : poi.getDescription();
    }

    @Override
    public String getImage() {
        return poi.getImageString();
    }

    @Override
    public String getLinks() {
        return poi.getLinkString();
    }

    @Override
    public boolean isRatingEnabled() {
        // getAllowRating is a nullable Boolean; null counts as disabled.
        return Boolean.TRUE.equals(poi.getAllowRating());
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public List<Pin> getPins() {
        return pins;
    }

    @Override
    public QuickInfoItem[] getQuickInfo() {
        if (poi.getQuickInfo() != null) {
            // Gson parses the stored JSON array afresh on each call. A null field gives an empty
            // array instead of null.
            return new Gson().fromJson(poi.getQuickInfo(), QuickInfoItem[].class);
        }
        return new QuickInfoItem[] {};
    }

    @Override
    public String getType() {
        // Type key for POI details; session details return "event" instead.
        return "poi";
    }
}
