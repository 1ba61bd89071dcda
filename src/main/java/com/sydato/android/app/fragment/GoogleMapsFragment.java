/*
 * Loads a Google map asynchronously and, once it is ready, adds a marker for each place picked
 * from the guide data and frames them. getMapAsync in onCreate leads to onMapReady, which resolves
 * the guide, asks getMarkers for the marker list, then places the markers and moves the camera.
 * getMarkers reads POI, event and general locations from the guide's own database session but
 * ad-hoc schedule items from the app database, and falls back to the venue when nothing else
 * yields a marker.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideEventLocation;
import com.sydato.persistence.guide.GuideEventLocationDao;
import com.sydato.persistence.guide.GuideLocation;
import com.sydato.persistence.guide.GuideLocationDao;
import com.sydato.persistence.guide.GuidePoiLocation;
import com.sydato.persistence.guide.GuidePoiLocationDao;
import com.sydato.persistence.guide.GuideVenue;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's places on Google's map: the Google-map locations of the POI, session or meeting its arguments
 * name ("poi", "event", "adHocSchedule"), the venue ("geninfo"), or all of them.
 */
public class GoogleMapsFragment extends SupportMapFragment implements OnMapReadyCallback {

    /**
     * Zoom level used when there is exactly one marker.
     */
    private static final float ZOOM = 16f;
    /**
     * Padding around the marker bounds, in dp; onMapReady converts it to pixels.
     */
    private static final int BOUNDS_PADDING_DP = 48;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMapAsync(this);
    }

    private Guide getGuide() {
        Bundle args = getArguments();
        // A guide passed in the arguments takes precedence over the global current guide.
        return GuideParams.containsGuide(args) ? new GuideParams(args).getGuide() : GlobalsUtil.GUIDE;
    }

    private String getArgument(String key) {
        // Null when there are no arguments or the key is absent.
        return getArguments() == null ? null : getArguments().getString(key);
    }

    private List<MarkerOptions> getMarkers(DaoSession session) {
        List<MarkerOptions> markers = new ArrayList<>();
        String poiId = getArgument("poi");
        String eventId = getArgument("event");
        String adHocId = getArgument("adHocSchedule");

        // Only one source is used, checked in this order: the ad-hoc item, the POI (unless
        // "geninfo"), the event, then every gmaps location when no POI argument exists at all. An
        // id that is not a plain number makes Long.parseLong throw.
        if (!TextUtils.isEmpty(adHocId)) {
            AdHocScheduleItem item = new GuidebookDatabase(getContext()).newAppSession()
                    .getAdHocScheduleItemDao().load(Long.parseLong(adHocId));
            // Latitude and longitude are boxed and may be null, so both must be present before
            // they are unboxed into marker().
            if (item != null && item.getLocationLat() != null && item.getLocationLon() != null) {
                markers.add(marker(item.getLocationName(), item.getLocationLat(), item.getLocationLon()));
            }
        } else if (!TextUtils.isEmpty(poiId) && !"geninfo".equals(poiId)) {
            List<GuidePoiLocation> poiLocations = session.getGuidePoiLocationDao().queryBuilder()
                    .where(GuidePoiLocationDao.Properties.PoiId.eq(Long.parseLong(poiId))).list();
            for (GuidePoiLocation poiLocation : poiLocations) {
                addLocation(markers, poiLocation.getLocation());
            }
        } else if (!TextUtils.isEmpty(eventId)) {
            List<GuideEventLocation> eventLocations = session.getGuideEventLocationDao().queryBuilder()
                    .where(GuideEventLocationDao.Properties.EventId.eq(Long.parseLong(eventId))).list();
            for (GuideEventLocation eventLocation : eventLocations) {
                addLocation(markers, eventLocation.getLocation());
            }
        } else if (poiId == null) {
            List<GuideLocation> locations = session.getGuideLocationDao().queryBuilder()
                    .where(GuideLocationDao.Properties.LocationType.eq("gmaps")).list();
            for (GuideLocation location : locations) {
                addLocation(markers, location);
            }
        }

        // Fallback to the first venue in the table if it has both coordinates; otherwise the list
        // stays empty and onMapReady adds nothing.
        if (markers.isEmpty()) {
            List<GuideVenue> venues = session.getGuideVenueDao().loadAll();
            if (!venues.isEmpty() && venues.get(0).getLatitude() != null && venues.get(0).getLongitude() != null) {
                GuideVenue venue = venues.get(0);
                markers.add(marker(venue.getName(), venue.getLatitude(), venue.getLongitude()));
            }
        }
        return markers;
    }

    private void addLocation(List<MarkerOptions> markers, GuideLocation location) {
        // Locations that are not gmaps-type or lack a coordinate are skipped.
        if (location != null && location.isGmaps() && location.getLatitude() != null && location.getLongitude() != null) {
            markers.add(marker(location.getName(), location.getLatitude(), location.getLongitude()));
        }
    }

    private MarkerOptions marker(String title, double latitude, double longitude) {
        return new MarkerOptions().position(new LatLng(latitude, longitude)).title(title);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Guide guide = getGuide();
        // Without a guide, or once the fragment has lost its context, there is no database to
        // read, so the map stays blank.
        if (guide == null || getContext() == null) {
            return;
        }
        map.setIndoorEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);

        List<MarkerOptions> markers = getMarkers(guide.getDatabase(getContext()).getSession());
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        for (MarkerOptions marker : markers) {
            map.addMarker(marker).showInfoWindow();
            bounds.include(marker.getPosition());
        }
        // With one marker the camera centres on it at ZOOM; with several it fits their bounds.
        if (markers.size() == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), ZOOM));
        } else {
            // For example, at density 2.0 the 48 dp padding becomes 96 px.
            int padding = (int) (BOUNDS_PADDING_DP * getResources().getDisplayMetrics().density);
            // A bounds update needs the map's laid-out size, so it is applied only after the map
            // has loaded.
            map.setOnMapLoadedCallback(() -> map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), padding)));
        }
    }
}
