/*
 * A route map for the tour overview, built on the inherited map, tour and persistence state of
 * TourMapView. When the map is ready it hides the my-location button, shows the user's location
 * only if the tour allows GPS and permission is granted, and centers on the first stop. When the
 * map has loaded it draws a marker for each stop and a path to the next stop, coloring both by the
 * saved progress, then animates the camera to fit the route. refresh clears the map and redraws
 * the route once a map exists.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sydato.android.R;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class TourOverviewMapView extends TourMapView {

    /**
     * Supplies the saved en-route flag and stop position that decide which stops and paths are
     * drawn as visited.
     */
    private TourPreferences tourPreferences;

    public TourOverviewMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tourPreferences = new TourPreferences(context);
    }

    /**
     * Route drawing waits for the map to load, so it runs after onMapReady has set the initial
     * camera.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        setupMapPath();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        super.onMapReady(map);
        setupMap();
    }

    /**
     * The my-location layer needs a tour, GPS not disabled for that tour and a granted location
     * permission. The initial camera is set afterwards in every case.
     */
    private void setupMap() {
        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(false);

            if (tour != null &&
                    !tour.getGpsDisabled() && PermissionsUtil.hasLocationPermission(getContext())) {
                map.setMyLocationEnabled(true);
            }
        }

        setInitialCameraPosition();
    }

    /**
     * The camera moves to the route bounds only when there is at least one coordinate. Otherwise
     * it stays on the initial position.
     */
    private void setupMapPath() {
        drawMapRoute();
        List<LatLng> path = getPathCoordinates();
        if (!path.isEmpty()) {
            positionCamera(createBounds(path));
        }
    }

    /**
     * create a marker for every stop, with special markers for start/finish.
     * create a path for every stop
     */
    private void drawMapRoute() {
        GuideTour tour = getTour();
        if (tour == null) {
            return;
        }

        List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
        boolean tourStarted = this.tourPreferences
                .isEnrouteToStop(productIdentifier, tour.getId());
        // The integer part of the saved stop position. If the user is not en route, the current
        // stop counts as reached, so one is added. For example, position 2.0 and not en route
        // gives 3: stops 0–3 are drawn visited, as are the paths leaving stops 0–2.
        int progressIndex = (int) tourPreferences
                .getCurrentStopPosition(productIdentifier, tour.getId());
        if (!tourStarted) {
            progressIndex += 1;
        }

        final com.google.maps.android.ui.IconGenerator iconGenerator = new com.google.maps.android.ui.IconGenerator(getContext());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.map_dot_bgd, null);
        iconGenerator.setBackground(drawable);

        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_map_dot, null);
        TextView labelText = (TextView) v.findViewById(R.id.labelText);
        iconGenerator.setContentView(v);

        String start = getResources().getString(R.string.START);
        String finish = getResources().getString(R.string.FINISH);

        for (int currentIndex = 0; currentIndex < tourStops.size(); currentIndex++) {
            GuideTourStop stop = tourStops.get(currentIndex);

            // create stop
            int markerColor = isStopVisited(currentIndex, progressIndex) ? badgeColor :
            badgeColorUnvisited;
            // The first and last stops get START and FINISH text labels instead of dots. A
            // single-stop tour gets only the START label.
            if (currentIndex == 0 || currentIndex == tourStops.size() - 1) {
                String label = currentIndex == 0 ? start : finish;
                LatLng coordinate = TourMapUtil.getCoordinate(stop);
                TourMapUtil.addLabelToMap(
                        getContext(),
                        map,
                        coordinate,
                        label,
                        markerColor,
                        2);
            } else {
                createMarker(getContext(), stop, markerColor);
            }

            // create path
            GuideTourStop nextStop =
                    currentIndex + 1 < tourStops.size() ? tourStops.get(currentIndex + 1) : null;

            // A path is colored by whether its destination stop counts as visited.
            int pathColor = isStopVisited(currentIndex + 1, progressIndex) ? this.pathColor :
            pathColorUnvisited;
            TourMapUtil.createStopPath(
                    map, tourPersistence, stop, nextStop, pathColor, this.pathWidth);
        }
    }

    /**
     * A stop index counts as visited when it is at or before the progress index.
     */
    private boolean isStopVisited(int currentIndex, int progressIndex) {
        return currentIndex <= progressIndex;
    }

    private void positionCamera(LatLngBounds bounds) {
        // 50 is the padding argument passed along with the bounds.
        map.animateCamera(TourMapUtil.newLatLngBoundsCameraUpdate(this, bounds, 50));

    }

    /**
     * Centers on the first stop at zoom level 14. It does nothing when the tour has no stops.
     */
    private void setInitialCameraPosition() {
        GuideTourStop firstStop = getFirstStop();
        if (firstStop != null) {
            LatLng coordinate = TourMapUtil.getCoordinate(firstStop);
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(coordinate, 14));
        }
    }

    /**
     * Collects the coordinates used for the camera bounds. The list is empty when there is no tour
     * or the tour has no stops.
     */
    private List<LatLng> getPathCoordinates() {
        GuideTour tour = getTour();
        List<LatLng> coordinates = new ArrayList<>();
        if (tour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            for (GuideTourStop stop : stops) {
                coordinates.add(TourMapUtil.getCoordinate(stop));
                List<GuideTourStopPoint> stopPoints = tourPersistence.getTourStopPoints(stop.getId());
                for (GuideTourStopPoint stopPoint : stopPoints) {
                    coordinates.add(TourMapUtil.getCoordinate(stop));
                }
            }
        }
        return coordinates;
    }

    private GuideTourStop getFirstStop() {
        GuideTour tour = getTour();
        if (tour != null) {
            List<GuideTourStop> stops = tourPersistence.getTourStops(tour.getId());
            if (!stops.isEmpty()) {
                return stops.get(0);
            }
        }
        return null;
    }
    /**
     * Does nothing before onMapReady provides a map. Clearing first removes the old markers and
     * paths so the redraw does not duplicate them.
     */
    public void refresh() {
        if (map != null) {
            map.clear();
            setupMapPath();
        }
    }

    /**
     * Uses the same fallback as the container view: with no id set, it takes the first stored tour
     * and saves that tour's id in tourId.
     */
    private GuideTour getTour() {
        GuideTour tour;
        if (tourId > 0) {
            tour = tourPersistence.getGuideTour(tourId);
        } else {
            List<GuideTour> tours = tourPersistence.getGuideTours();
            if (!tours.isEmpty()) {
                tourId = tours.get(0).getId();
            }
            tour = tours.isEmpty() ? null : tours.get(0);
        }

        return tour;
    }

    /**
     * The content is a blank view of map_dot_size, so the icon is just the dot background tinted
     * in markerColor. It is anchored at its center with z-index 1.0 and titled with the stop name.
     */
    private void createMarker(Context context, GuideTourStop stop, int markerColor) {
        LatLng coordinate = TourMapUtil.getCoordinate(stop);
        final com.google.maps.android.ui.IconGenerator iconGenerator = new com.google.maps.android.ui.IconGenerator(context);
        int dotSize = context.getResources().getDimensionPixelSize(R.dimen.map_dot_size);
        iconGenerator.setBackground(
                DrawableUtil.tint(
                ResourcesCompat.getDrawable(context.getResources(),
                        R.drawable.map_dot_bgd, null), markerColor));
        View v = new View(context);
        v.setLayoutParams(new ViewGroup.LayoutParams(dotSize,dotSize));
        iconGenerator.setContentView(v);
        Bitmap bitmapIcon = iconGenerator.makeIcon();

        this.map.addMarker(new MarkerOptions()
                .position(coordinate)
                .title(stop.getName())
                .zIndex(1.0f)
                .anchor(0.5f, 0.5f)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmapIcon))
        );

    }
}
