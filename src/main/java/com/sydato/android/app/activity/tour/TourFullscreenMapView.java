/*
 * Draws one tour on a Google map. When the map is ready, it enables the location layer if allowed
 * and jumps to the first stop. When the map has loaded, it draws start, finish and numbered stop
 * markers plus a polyline per stop, then fits the camera to the whole path. Stops and segments get
 * visited or unvisited colours by comparing their index with the current stop position kept in
 * TourPreferences. Tapping a marker's info window resolves the stop through markerMap and asks for
 * confirmation; confirming stores that stop's position and finishes the host activity with
 * RESULT_OK.
 */
package com.sydato.android.app.activity.tour;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sydato.android.R;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourFullscreenMapView extends TourMapView {

    private final TourPreferences tourPreferences;

    /**
     * Maps each Google marker id to the stop id it stands for, so a tapped info window can be
     * resolved back to its stop. Entries are added for every marker drawn and never removed.
     */
    private Map<String, Long> markerMap = new HashMap<>();
    private TourSkipConfirmationDialog dialog;
    private final ObservableActivity activity;

    /**
     * Route drawing and bounds fitting wait for the loaded map, since newLatLngBoundsCameraUpdate
     * reads the view's width and height.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        this.setupMapPath();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);
        setupMap();
    }

    /**
     * Adds a marker centred on the stop with the prebuilt number icon and registers it in
     * markerMap.
     */
    private void createMarker(GuideTourStop stop, Bitmap numberDrawable) {
        LatLng latLng = TourMapUtil.getCoordinate(stop);
        com.google.android.gms.maps.model.Marker marker = map.addMarker(new MarkerOptions()
                .position(latLng)
                .title(stop.getName())
                .zIndex(1.f)
                .anchor(0.5f, 0.5f)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(numberDrawable)));

        markerMap.put(marker.getId(), stop.getId());
    }

    /**
     * Draws one marker per stop and one polyline leaving each stop. Returns without drawing when
     * no tour resolves.
     */
    private void drawMapRoute() {
        GuideTour tour = this.getTour();
        if (tour == null) {
            return;
        }
        List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
        boolean isEnroute = tourPreferences.isEnrouteToStop(productIdentifier, tour.getId());
        // The stored position is a float, and the cast truncates it, so 2.5 becomes 2.
        int currentStopIndex = (int)tourPreferences.getCurrentStopPosition(productIdentifier, tour.getId());
        // When not en route, the index moves one ahead. A stored position of 2 gives 3, so stops 0
        // to 3 count as visited; while en route it stays 2.
        if (!isEnroute) {
            currentStopIndex += 1;
        }

        // One IconGenerator and one inflated dot view are reused for all middle stops, with the
        // label text and colours reset before each makeIcon call.
        com.google.maps.android.ui.IconGenerator iconGenerator = new com.google.maps.android.ui.IconGenerator(getContext());
        Drawable background = ResourcesCompat.getDrawable(getResources(), R.drawable.map_dot_bgd, null);
        iconGenerator.setBackground(background);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_map_dot, null);
        TextView labelText = (TextView) view.findViewById(R.id.labelText);
        iconGenerator.setContentView(view);

        TourInfoWindow tourInfoWindow = new TourInfoWindow(inflater);

        map.setInfoWindowAdapter(tourInfoWindow);
        map.setOnInfoWindowClickListener(infoWindowClickListener);

        String labelStart = getResources().getString(R.string.START);
        String labelFinish = getResources().getString(R.string.FINISH);

        for (int i = 0; i < tourStops.size(); i++) {
            GuideTourStop tourStop = tourStops.get(i);
            int color = isStopVisited(i, currentStopIndex) ? badgeColor : badgeColorUnvisited;

            // The first and last stops get a START or FINISH label marker at z-index 2 instead of
            // a number. A tour with a single stop gets START.
            if (i == 0 || i == tourStops.size() - 1) {
                String label = i == 0 ? labelStart : labelFinish;
                LatLng latLng = TourMapUtil.getCoordinate(tourStop);
                com.google.android.gms.maps.model.Marker marker = TourMapUtil.addLabelToMap(getContext(), this.map, latLng, label, color, 2.0F);
                markerMap.put(marker.getId(), tourStop.getId());
            } else {
                int textColor = TourMapUtil.getTextColor(color);
                // Numbers are one-based, so the first numbered marker, at index 1, reads 2.
                labelText.setText(String.valueOf(i + 1));
                labelText.setTextColor(textColor);
                Drawable labelBackground = labelText.getBackground();
                // Both the label's own background and the generator background are tinted, but
                // only when they are GradientDrawables.
                setColor(labelBackground, color);
                setColor(background, color);
                Bitmap bitmap = iconGenerator.makeIcon();
                createMarker(tourStop, bitmap);
            }

            // The segment leaving stop i is coloured as visited when stop i+1 is visited. The last
            // stop has a null nextStop, so its polyline runs only through its own stop points.
            GuideTourStop nextStop = tourStops.size() > i + 1 ? tourStops.get(i + 1) : null;
            int polylineColor = isStopVisited(i + 1, currentStopIndex) ? pathColor : pathColorUnvisited;
            TourMapUtil.createStopPath(map, tourPersistence, tourStop, nextStop, polylineColor, pathWidth);
        }
    }

    /**
     * Looks up the stop behind the tapped marker and shows the skip confirmation dialog for it;
     * nothing is shown if the stop does not resolve.
     */
    private GoogleMap.OnInfoWindowClickListener infoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
            Long stopId = markerMap.get(marker.getId());
            GuideTourStop tourStop = tourPersistence.getTourStop(stopId);

            if (tourStop != null) {
                dialog.showDialog(tourStop, new ParameterOnClickListener(tourStop));
            }
        }
    };

    /**
     * Carries the tapped stop into the dialog's click callback, whose signature has no room for
     * it.
     */
    private class ParameterOnClickListener implements DialogInterface.OnClickListener {
        private GuideTourStop tourStop;

        private ParameterOnClickListener(GuideTourStop tourStop) {
            this.tourStop = tourStop;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Stores the position computed for the chosen stop as the current one under tourId. It
            // then finishes the host with RESULT_OK for the caller that started it for a result.
            float position = TourSkipConfirmationDialog.Companion.calculateSkipPosition(tourStop);

            tourPreferences.setCurrentStopPosition(productIdentifier, tourId, position);

            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

    }

    private GuideTourStop getFirstStop() {
        GuideTour tour = this.getTour();
        GuideTourStop firstStop = null;

        if (tour != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());

            if (!tourStops.isEmpty()) {
                firstStop = tourStops.get(0);
            }
        }

        return firstStop;
    }

    /**
     * Walks each stop followed by its stop points, the same order as
     * TourMapUtil.getTourStopPathCoordinates, giving every vertex the route passes through for
     * bounds fitting.
     */
    private List<LatLng> getPathCoordinates() {
        GuideTour tour = this.getTour();
        List<LatLng> coordinates = new ArrayList<>();

        if (tour != null) {
            List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());

            for (GuideTourStop tourStop : tourStops) {
                coordinates.add(TourMapUtil.getCoordinate(tourStop));
                List<GuideTourStopPoint> stopPoints = tourPersistence.getTourStopPoints(tourStop.getId());

                for (GuideTourStopPoint stopPoint : stopPoints) {
                    coordinates.add(new LatLng(stopPoint.getLatitude(), stopPoint.getLongitude()));
                }
            }
        }

        return coordinates;
    }

    /**
     * A positive tourId loads that tour, which may be null. A tourId of 0 or -1 falls back to the
     * first stored tour and writes its id back to tourId, so later calls and the skip handler use
     * it directly.
     */
    private GuideTour getTour() {
        if (this.tourId > 0) {
            GuideTour tour = tourPersistence.getGuideTour(tourId);
            return tour;
        } else {
            List<GuideTour> guideTours = tourPersistence.getGuideTours();

            if (!guideTours.isEmpty()) {
                this.tourId = guideTours.get(0).getId();
            }

            return guideTours.isEmpty() ? null : guideTours.get(0);
        }
    }

    /**
     * Uses 50 px of padding, which TourMapUtil caps at half the smaller view side.
     */
    private void positionCamera(LatLngBounds latLngBounds) {
        map.animateCamera(TourMapUtil.newLatLngBoundsCameraUpdate(this, latLngBounds, 50));
    }

    private void setColor(Drawable shapeDrawable, int color) {
        if (shapeDrawable instanceof GradientDrawable) {
            ((GradientDrawable) shapeDrawable).setColor(color);
        }
    }

    private void setInitialCameraPosition() {
        // Jumps without animation to the first stop at zoom 14. positionCamera later animates from
        // here to the full-path bounds once the map has loaded.
        final float ZOOM_LEVEL = 14;
        GuideTourStop firstStop = getFirstStop();

        if (firstStop != null) {
            LatLng location = TourMapUtil.getCoordinate(firstStop);
            map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL));
        }

    }

    private void setupMap() {
        if (map != null) {
            map.getUiSettings().setMyLocationButtonEnabled(false);

            // This uses the inherited tour field, not getTour(). setMyLocationEnabled needs
            // location permission, so it runs only when that permission is held and the tour does
            // not disable GPS.
            if (tour != null && !tour.getGpsDisabled() && PermissionsUtil.hasLocationPermission(getContext())) {
                map.setMyLocationEnabled(true);
            }
        }
        this.setInitialCameraPosition();
    }

    /**
     * Draws the route, then fits the camera to all stop and stop-point coordinates. An empty tour
     * leaves the camera where setInitialCameraPosition put it.
     */
    private void setupMapPath() {
        this.drawMapRoute();
        List<LatLng> path = this.getPathCoordinates();
        if (!path.isEmpty()) {
            this.positionCamera(this.createBounds(path));
        }
    }

    /**
     * The context is cast to ObservableActivity and Activity, so any other context throws
     * ClassCastException. The skip handler's setResult and finish go to this activity.
     */
    public TourFullscreenMapView(Context context, AttributeSet defStyleAttr) {
        super(context, defStyleAttr);
        this.activity = (ObservableActivity) context;
        this.tourPreferences = Persistence.TOUR_PREFERENCES.get();
        this.dialog = new TourSkipConfirmationDialog((Activity)context);
    }

    /**
     * The test is inclusive: the stop at currentStopIndex itself counts as visited.
     */
    private boolean isStopVisited(int i, int currentStopIndex) {
        return i <= currentStopIndex;
    }
}
