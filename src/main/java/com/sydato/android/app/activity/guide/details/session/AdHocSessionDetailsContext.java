/*
 * Details data for an event the user scheduled ad hoc. It extends the session context but takes
 * its map pin from the location stored on the user's ad hoc schedule item, reports its type as
 * "event", and has no subtitle. Everything is computed once, in the constructor.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.Location;
import com.sydato.android.persistence.PinFactory;
import com.sydato.android.schedule.util.ScheduleUtilKotlin;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.Guide;
import com.sydato.persistence.guide.GuideEvent;

import java.util.ArrayList;
import java.util.List;

public class AdHocSessionDetailsContext extends SessionDetailsContext {
    public final GuideEvent session;
    private final ArrayList<Pin> pins;
    /**
     * The location text comes from the session itself, while the pin comes from the schedule item,
     * so the two can differ.
     */
    private final String location;
    private final AdHocScheduleItem scheduleItem;
    private Location selectedLocation;

    public AdHocSessionDetailsContext(Context context, Guide guide, GuideEvent session) {
        super(context, guide, session);
        this.session = session;
        this.location = session.getLocationString();
        // This must run before setAdHocScheduleLocation, which reads the item and fills
        // selectedLocation. The pin list built below depends on both.
        this.scheduleItem = ScheduleUtilKotlin.INSTANCE.getAdHocScheduleItem(context, guide.getId(), session.getId());

        setAdHocScheduleLocation(scheduleItem);

        DaoSession daoSession = Persistence.GUIDE_SESSION.get(guide.getId());
        ArrayList<Location> locationList = new ArrayList<>();
        // The list holds exactly this one location, and the pins built from it are tied to the
        // schedule item's id.
        locationList.add(selectedLocation);

        PinFactory pinFactory = new PinFactory(daoSession);
        this.pins = pinFactory.fromAdHocEventLocations(locationList, scheduleItem.getId());
    }

    private void setAdHocScheduleLocation(AdHocScheduleItem adHocScheduleItem) {
        Location location = new Location();
        location.setName(adHocScheduleItem.getLocationName());
        location.setAddress(adHocScheduleItem.getLocationAddress());

        // Latitude and longitude are copied only when present, so otherwise the Location keeps its
        // own defaults. The address fields below are copied without any check.
        if (adHocScheduleItem.getLocationLat() != null) {
            location.setLatitude(adHocScheduleItem.getLocationLat());
        }

        if (adHocScheduleItem.getLocationLon() != null) {
            location.setLongitude(adHocScheduleItem.getLocationLon());
        }

        location.setStreet(adHocScheduleItem.getLocationStreet());
        location.setCity(adHocScheduleItem.getLocationCity());
        location.setZipcode(adHocScheduleItem.getLocationZipcode());
        location.setState(adHocScheduleItem.getLocationState());
        location.setCountry(adHocScheduleItem.getLocationCountry());

        selectedLocation = location;
    }

    public AdHocScheduleItem getScheduleItem() {
        return scheduleItem;
    }

    @Override
    public String getType() {
        return "event";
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
    public String getSubtitle() {
        return null;
    }
}
