/*
 * Turns guide database rows into map pins for a single location, a point of interest, an event, or
 * ad hoc event coordinates. Each public method gathers location rows and, for each row, emits
 * either a Google Maps pin or one interactive pin per map that has a region at that location. A
 * Google Maps pin is native if Google Maps was available when the factory was built, and a web pin
 * otherwise. A location with no such map falls back to an interactive pin already in the result
 * for the same location, then to the lowest-ranked map of type Image, and otherwise adds nothing.
 */
package com.sydato.android.persistence;

import android.database.sqlite.SQLiteException;

import com.sydato.android.controller.Pin;
import com.sydato.android.model.Location;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideRegion;
import com.sydato.persistence.guide.GuideRegionDao;
import com.sydato.util.Util1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

public class PinFactory {

    private final GuideLocationDao locationDao;

    private final GuideRegionDao regionDao;

    private final GuidePoiLocationDao poiLocationDao;

    private final GuideEventLocationDao eventLocationDao;

    private final GuideMapDao mapDao;

    /**
     * Read once in the constructor, so this factory keeps the choice between native and web pins
     * for its whole life.
     */
    private final boolean hasGoogleMaps;

    public PinFactory(DaoSession session) {
        locationDao = session.getGuideLocationDao();
        regionDao = session.getGuideRegionDao();
        poiLocationDao = session.getGuidePoiLocationDao();
        eventLocationDao = session.getGuideEventLocationDao();
        mapDao = session.getGuideMapDao();
        hasGoogleMaps = Util1.hasGoogleMaps();
    }

    /**
     * Fallback for a location that no region map covers; when getPin finds nothing the list is
     * left unchanged.
     */
    private void addPinlessLocation(int locationId, List<Pin> pins) {
        Pin pin = getPin(locationId, pins);
        if (null != pin) {
            pins.add(pin);
        }
    }

    /**
     * Remembers the list size so it can tell whether any region map produced a pin, and only when
     * none did is the fallback tried. Example: a location in regions on maps 3 and 7 adds two pins
     * and skips the fallback, while a location in no region adds at most one.
     */
    private void addPinsAtLocation(int locationId, List<Pin> pins) {
        int size = pins.size();
        for (int mapId : mapsWithLocation(locationId)) {
            pins.add(new Pin.Interactive(locationId, mapId));
        }
        if (size == pins.size()) {
            addPinlessLocation(locationId, pins);
        }
    }

    /**
     * Scans maps by ascending Rank and returns the first whose map type is Image in any letter
     * case, or null if none is.
     */
    private Pin getDefaultFromGuide(int locationId) {
        QueryBuilder<GuideMap> query = mapDao.queryBuilder();
        query.orderAsc(GuideMapDao.Properties.Rank);
        for (GuideMap map : query.list()) {
            if ("Image".equalsIgnoreCase(map.getMapType())) {
                return new Pin.Interactive(locationId, map.getId().intValue());
            }
        }
        return null;
    }

    /**
     * Only interactive pins count; an earlier pin for the same location id, say from a repeated
     * location row, is returned as is, so the caller adds that same object again.
     */
    private Pin getExisting(int locationId, List<Pin> pins) {
        for (Pin pin : pins) {
            if (pin instanceof Pin.Interactive) {
                if (locationId == pin.getLocationId()) {
                    return pin;
                }
            }
        }
        return null;
    }

    private Pin getPin(int locationId, List<Pin> pins) {
        Pin pin = getExisting(locationId, pins);
        return null == pin ? getDefaultFromGuide(locationId) : pin;
    }

    /**
     * Collects into a set so a location in several regions of one map gives a single map id; set
     * order is unspecified, so pin order across maps is too.
     */
    private Set<Integer> mapsWithLocation(int locationId) {
        Set<Integer> mapIds =  new HashSet<>();
        for (GuideRegion region : regionsWithLocation(locationId)) {
            mapIds.add(region.getMapId());
        }
        return mapIds;
    }

    private List<GuideRegion> regionsWithLocation(int locationId) {
        try {
            QueryBuilder<GuideRegion> builder = regionDao.queryBuilder();
            builder.where(GuideRegionDao.Properties.LocationId.eq(locationId));
            return builder.list();
        } catch (SQLiteException sqlEx) {
            return Collections.emptyList();
        }

    }

    public ArrayList<Pin> fromAdHocEventLocations(List<Location> locations, long eventId) {
        ArrayList<Pin> pins = new ArrayList<>();

        // Each valid location adds one pin; with Google Maps that pin carries only the event id,
        // so two valid locations give two pins built from the same id.
        for (Location location : locations) {
            // cannot display location pin if no latitude or longitude
            if (null == location || location.getLatitude() == 0 || location.getLongitude() == 0) {
                continue;
            }
            if (hasGoogleMaps) {
                // The cast keeps only the low 32 bits of the event id.
                pins.add(new Pin.GmapAdHocSchedulePin((int) eventId));
            } else {
                pins.add(new Pin.GmapWebPin(location));
            }
        }
        return pins;
    }

    public ArrayList<Pin> fromEvent(int eventId) {
        QueryBuilder<GuideEventLocation> builder = eventLocationDao.queryBuilder();
        builder.where(GuideEventLocationDao.Properties.EventId.eq(eventId));
        return fromEventLocations(builder.list());
    }

    public ArrayList<Pin> fromEventLocations(List<GuideEventLocation> eventLocations) {
        ArrayList<Pin> pins = new ArrayList<>();
        for (GuideEventLocation eventLocation : eventLocations) {
            GuideLocation location = eventLocation.getLocation();
            // A row whose location cannot be resolved adds no pin.
            if (null == location) {
                continue;
            }
            if (location.isGmaps()) {
                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapEventPin((int) location.getId().longValue(),
                                                  (int) eventLocation.getEventId().longValue()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }
            }
            else {
                addPinsAtLocation((int) location.getId().longValue(), pins);
            }
        }
        return pins;
    }

    public ArrayList<Pin> fromLocation(int locationId) {
        GuideLocation location = locationDao.load((long) locationId);
        // Only a stored location of type gmaps is rejected, compared case-insensitively; an id
        // with no stored row still goes through region lookup and the Image-map fallback.
        if (null != location && "gmaps".equalsIgnoreCase(location.getLocationType())) {
            throw new RuntimeException("Use fromPoiLocation() or fromEventLocation() for gmaps location.");
        }
        ArrayList<Pin> pins = new ArrayList<>();
        addPinsAtLocation(locationId, pins);
        return pins;
    }

    public ArrayList<Pin> fromPoi(int poiId) {
        QueryBuilder<GuidePoiLocation> builder = poiLocationDao.queryBuilder();
        builder.where(GuidePoiLocationDao.Properties.PoiId.eq(poiId));
        return fromPoiLocations(builder.list());
    }

    /**
     * Mirrors fromEventLocations, but native Google Maps pins carry the POI id instead of the
     * event id.
     */
    public ArrayList<Pin> fromPoiLocations(List<GuidePoiLocation> poiLocations) {
        ArrayList<Pin> pins = new ArrayList<>();
        for (GuidePoiLocation poiLocation : poiLocations) {
            GuideLocation location = poiLocation.getLocation();
            if (null == location) {
                continue;
            }
            if (location.isGmaps()) {
                if (hasGoogleMaps) {
                    pins.add(new Pin.GmapPoiPin((int) location.getId().longValue(),
                                                (int) poiLocation.getPoiId().longValue()));
                } else {
                    pins.add(new Pin.GmapWebPin(location));
                }
            }
            else {
                addPinsAtLocation((int) location.getId().longValue(), pins);
            }
        }
        return pins;
    }

}
