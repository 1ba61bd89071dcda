/*
 * Supplies the details screen with one session, mirroring the POI context but for GuideEvent rows.
 * The constructor first has the session set up its dates in the guide's time zone. It then loads
 * the session's location rows from the guide's DAO session once and derives the location label and
 * the pins from them. The location label doubles as the subtitle, and the registration and rating
 * flags treat a null Boolean as false.
 */
package com.sydato.android.app.activity.guide.details.session;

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
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The context a session's details are inflated with: the session, its dates in the guide's time zone and its
 * locations.
 */
public class SessionDetailsContext extends DetailsContext {

    public final GuideEvent session;

    private final String location;
    private final List<Pin> pins;

    public SessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide);
        this.session = session;
        // Dates are initialised in the guide's time zone before anything else reads the session.
        session.initDates(guide.getDateTimeZone());

        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());

        QueryBuilder<GuideEventLocation> builder = daoSession.getGuideEventLocationDao().queryBuilder();
        // Keeps only the location rows whose event id matches this session.
        builder.where(GuideEventLocationDao.Properties.EventId.eq(session.getId()));

        List<GuideEventLocation> locations = builder.list();

        this.location = getLocation(locations);
        this.pins = new PinFactory(daoSession).fromEventLocations(locations);
    }

    /**
     * Uses the same rule as the POI context: null for no rows, the shared multiple-locations
     * string for two or more, otherwise the single row's location name. It is null when that row
     * has no location.
     */
    private String getLocation(List<GuideEventLocation> locations) {
        if (locations.isEmpty()) {
            return null;
        }

        if (locations.size() > 1) {
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        GuideLocation locationData = locations.get(0).getLocation();
        return locationData == null ? null : locationData.getName();
    }

    /**
     * A null flag counts as not required.
     */
    public boolean getRegistrationRequired() {
        return Boolean.TRUE.equals(session.getRegistrationRequired());
    }

    @Override
    public long getId() {
        return session.getId();
    }

    @Override
    public String getTitle() {
        return session.getName();
    }

    /**
     * The session's location, shown under its title.
     */
    @Override
    public String getSubtitle() {
        // The subtitle reuses the cached location label. It is null when the session has no
        // location rows, or when its one row lacks a location.
        return getLocation();
    }

    @Override
    public String getDescription() {
        // A missing description becomes an empty string rather than null.
        return session.getDescription() == null ? "" : session.getDescription();
    }

    @Override
    public String getImage() {
        return session.getImageString();
    }

    @Override
    public String getLinks() {
        return session.getLinkString();
    }

    @Override
    public boolean isRatingEnabled() {
        return Boolean.TRUE.equals(session.getAllowRating());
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
        if (session.getQuickInfo() != null) {
            // Parsed afresh from the stored JSON on every call; a null field gives an empty array.
            return new Gson().fromJson(session.getQuickInfo(), QuickInfoItem[].class);
        }
        return new QuickInfoItem[] {};
    }

    @Override
    public String getType() {
        // Type key "event", where POI details return "poi".
        return "event";
    }
}
