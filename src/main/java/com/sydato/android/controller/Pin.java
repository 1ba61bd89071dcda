/*
 * Models a map pin for a guide location and defines how dropping it shows that location.
 * Interactive pins open one of the guide's own maps through the viewer that MapViewerFactory picks
 * for the guide. Google Maps pins either start GoogleMapsActivity with an id under a type-specific
 * key plus the guide's GuideParams, or, for GmapWebPin, open a Google Maps URL with ACTION_VIEW.
 * Pins are Serializable, which lets PinDropper pass a list of them to MultiplePinActivity through
 * Intent extras. Names come from the guide's DaoSession, except where a pin carries its own.
 */
package com.sydato.android.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.GoogleMapsActivity;
import com.sydato.android.model.Location;
import com.sydato.android.model.MapParams;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuideMap;
import com.sydato.persistence.guide.GuideMapDao;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.util.Util1;

import java.io.Serializable;
import java.util.List;

public abstract class Pin implements Serializable {
    /**
     * -1 is used by pins that are not tied to a GuideLocation row.
     */
    protected final int locationId;

    protected Pin(int locationId) {
        this.locationId = locationId;
    }

    public abstract int getMapId();

    public abstract String getMapName(DaoSession daoSession);

    public abstract String getLocationName(DaoSession daoSession);

    public abstract void drop(long guideId, Context context);

    public int getLocationId() {
        return locationId;
    }

    public static class Interactive extends Pin {
        private final int mapId;

        public Interactive(int locationId, int mapId) {
            super(locationId);
            this.mapId = mapId;
        }

        @Override
        public void drop(long guideId, Context context) {
            // The long guide id is narrowed to int for both MapParams and the viewer lookup.
            MapParams mapParams = new MapParams(mapId, (int) guideId).setLocationId(locationId);
            MapViewer viewer = MapViewerFactory.getViewer((int) guideId);
            viewer.viewMap(mapParams, context);
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            GuideLocationDao guideLocationDao = daoSession.getGuideLocationDao();
            GuideLocation location = guideLocationDao.load((long) locationId);
            return location.getName();
        }

        @Override
        public int getMapId() {
            return mapId;
        }

        @Override
        public String getMapName(DaoSession daoSession) {
            GuideMapDao guideMapDao = daoSession.getGuideMapDao();
            GuideMap map = guideMapDao.load((long) mapId);
            return map.getName();
        }
    }

    private abstract static class GmapPin extends Pin {
        protected GmapPin(int locationId) {
            super(locationId);
        }

        @Override
        public int getMapId() {
            // -1 marks a pin that is not on one of the guide's own maps.
            return -1;
        }

        @Override
        public String getMapName(DaoSession daoSession) {
            return "Google Maps";
        }
    }

    private abstract static class GmapAppPin extends GmapPin {
        protected final String id;

        protected GmapAppPin(int locationId, String id) {
            super(locationId);
            this.id = id;
        }

        @Override
        public void drop(long guideId, Context context) {
            // Extras are the pin id under getIdKey(), for example "poi" mapped to "42", plus the
            // guide id added by GuideParams.
            Intent start = new Intent(context, GoogleMapsActivity.class);
            GuideParams pinTarget = new GuideParams(guideId);
            start.putExtra(getIdKey(), id);
            pinTarget.setAsExtras(start);
            context.startActivity(start);
        }

        protected abstract String getIdKey();

    }

    /**
     * When Google Maps is available, the venue argument is not used and the in-app venue pin is
     * returned. Otherwise a null venue gives null, and any other venue becomes a web pin at its
     * coordinates.
     */
    public static Pin getVenuePin(GuideVenue venue) {
        if (Util1.hasGoogleMaps()) {
            return new GmapVenuePin();
        } else {
            return (venue == null) ? null : new GmapWebPin(venue);
        }
    }

    private static class GmapVenuePin extends GmapPoiPin {

        public GmapVenuePin() {
            // Location id -1, with the fixed id "geninfo" sent under the "poi" key.
            super(-1, "geninfo");
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            List<GuideVenue> venues = daoSession.getGuideVenueDao().loadAll();
            // The name is taken from the first stored venue row, so at least one venue must exist.
            return venues.get(0).getName();
        }
    }

    public static class GmapPoiPin extends GmapAppPin {

        /**
         * Private, so only GmapVenuePin can set a non-numeric id; outside callers pass a numeric
         * poi id.
         */
        private GmapPoiPin(int locationId, String id) {
            super(locationId, id);
        }

        @Override
        protected String getIdKey() {
            return "poi";
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            GuideLocationDao guideLocationDao = daoSession.getGuideLocationDao();
            GuideLocation location = guideLocationDao.load((long) locationId);
            return location.getName();
        }

        public GmapPoiPin(int locationId, int poiId) {
            // The numeric id is carried as its decimal string; for example, 42 becomes "42".
            this(locationId, String.valueOf(poiId));
        }
    }

    public static class GmapEventPin extends GmapAppPin {

        public GmapEventPin(int locationId, int eventId) {
            super(locationId, String.valueOf(eventId));
        }

        @Override
        protected String getIdKey() {
            return "event";
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            GuideLocationDao guideLocationDao = daoSession.getGuideLocationDao();
            GuideLocation location = guideLocationDao.load((long) locationId);
            return location.getName();
        }
    }

    public static class GmapAdHocSchedulePin extends GmapPin {

        private final String id;

        public GmapAdHocSchedulePin(int scheduleId) {
            // Not tied to a location row, so locationId is -1.
            super(-1);
            this.id = String.valueOf(scheduleId);
        }

        @Override
        public void drop(long guideId, Context context) {
            Intent start = new Intent(context, GoogleMapsActivity.class);
            start.putExtra(getIdKey(), id);
            GuideParams pinTarget = new GuideParams(guideId);
            pinTarget.setAsExtras(start);
            context.startActivity(start);
        }

        private String getIdKey() {
            return "adHocSchedule";
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            GuideLocationDao guideLocationDao = daoSession.getGuideLocationDao();
            GuideLocation location = guideLocationDao.load((long) locationId);
            // Unlike the other lookups, this one allows a missing row and returns null.
            return (location == null) ? null : location.getName();
        }
    }

    public static class GmapWebPin extends GmapPin {

        private final float lat;
        private final float lon;
        private final String locationName;

        public GmapWebPin(GuideVenue venue) {
            super(-1);
            // A venue without coordinates gets 0 for each missing value.
            this.lat = (venue.getLatitude() == null) ? 0 : venue.getLatitude();
            this.lon = (venue.getLongitude() == null) ? 0 : venue.getLongitude();
            this.locationName = venue.getName();
        }

        public GmapWebPin(GuideLocation location) {
            super((int) location.getId().longValue());
            this.lat = location.getLatitude();
            this.lon = location.getLongitude();
            this.locationName = location.getName();
        }

        public GmapWebPin(Location location) {
            super(-1);
            // The doubles are narrowed to float; near 52 degrees, one float step is about
            // 0.0000038 degrees.
            this.lat = (location.getLatitude() == 0) ? 0 : (float) location.getLatitude();
            this.lon = (location.getLongitude() == 0) ? 0 : (float) location.getLongitude();
            this.locationName = location.getName();
        }

        @Override
        public void drop(long guideId, Context context) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URL is built by Util1.getGmapsUrl from the stored name and coordinates, and the
            // system picks the app that handles it.
            intent.setData(Uri.parse(Util1.getGmapsUrl(locationName, lat, lon)));
            context.startActivity(intent);
        }

        @Override
        public String getLocationName(DaoSession daoSession) {
            return locationName;
        }
    }
}
