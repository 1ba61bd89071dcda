/*
 * Session details context for limited events that loads the event's locations from the guide's DAO
 * session once, in the constructor. From those rows it builds the location text and the map pins
 * and caches both in final fields, which the overridden getters return. The subtitle is always
 * null, and the type is a fixed string.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.controller.Pin;
import com.sydato.android.persistence.PinFactory;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class LimitedSessionDetailsContext extends SessionDetailsContext {

    public final GuideEvent session;

    private final String location;
    private final ArrayList<Pin> pins;

    public LimitedSessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);
        this.session = session;

        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());

        QueryBuilder<GuideEventLocation> builder = daoSession.getGuideEventLocationDao().queryBuilder();
        // Filters GuideEventLocation rows to this event's id.
        builder.where(GuideEventLocationDao.Properties.EventId.eq(Long.valueOf(getId())));

        List<GuideEventLocation> locations = builder.list();

        // Computed once here, so later location changes in the database are not reflected by this
        // instance.
        this.location = this.getLocation(locations);
        this.pins = new PinFactory(daoSession).fromEventLocations(locations);
    }

    @Override
    public String getLocation() {
        return this.location;
    }

    @Override
    public List<Pin> getPins() {
        return this.pins;
    }

    private String getLocation(List<GuideEventLocation> locations) {
        // No linked locations gives a null location.
        if (locations.isEmpty()) {
            return null;
        }

        if (locations.size() > 1) {
            // Two or more locations collapse into the localized MULTIPLE_LOCATIONS string.
            return getString(R.string.MULTIPLE_LOCATIONS);
        }

        GuideLocation locationData = locations.get(0).getLocation();
        // A row whose location entity is missing gives an empty string rather than null.
        return locationData == null ? "" : locationData.getName();
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getType() {
        // Fixed type string, with the two type names joined by a pipe.
        return "limited_event|event";
    }
}
