/*
 * Draws the leg that leads to one tour stop on a Google map. setupMap clears the map and may turn
 * on the my-location layer for the first stop. It then drops a pin on the stop and centers the
 * camera there. setupMapPath draws the path at once, and when the tour's GPS is not disabled it
 * also connects the location helper, whose onConnected callback draws the path again. The path
 * runs from the previous stop, through that stop's stored points, to this stop, and the camera
 * animates to the bounds of those points. cleanup disconnects and drops the helper, after which no
 * device location is used.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.sydato.android.R;
import com.sydato.android.util.PermissionsUtil;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTour;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import java.util.ArrayList;
import java.util.List;

public class LocalEnrouteMapGenerator implements TourEnrouteMapView.EnrouteMapGenerator {
  private GoogleMyLocationManager myLocationHelper;

  private TourPersistence tourPersistence;
  private GoogleMap map;
  private GuideTourStop tourStop;
  private GuideTour tour;
  /**
   * Chooses where the path starts: the device location when true, otherwise the previous stop in
   * the tour.
   */
  private boolean firstStop;
  private int pathColor;
  private int pathWidth;
  private MapBoundsGenerator mapBoundsGenerator;
  private MapView mapView;

  /**
   * firstStop is a Boolean that is unboxed into the field, so passing null throws a
   * NullPointerException.
   */
  public LocalEnrouteMapGenerator(Context context, TourPersistence tourPersistence,
                                  GoogleMap map, GuideTourStop tourStop,
                                  GuideTour tour, Boolean firstStop, int pathColor,
                                  int pathWidth, MapBoundsGenerator mapBoundsGenerator,
                                  MapView mapView) {

    // connectionCallbacks is a field initializer, so it has already run and is non-null when the
    // constructor body reaches this line.
    myLocationHelper = new GoogleMyLocationManager(context, connectionCallbacks);

    this.tourPersistence = tourPersistence;
    this.map = map;
    this.tourStop = tourStop;
    this.tour = tour;
    this.firstStop = firstStop;
    this.pathColor = pathColor;
    this.pathWidth = pathWidth;
    this.mapBoundsGenerator = mapBoundsGenerator;
    this.mapView = mapView;
  }

  private void addTourStopMarker() {
    if (tourStop == null || map == null) {
      return;
    }

    LatLng point = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());
    MarkerOptions markerOptions = new MarkerOptions()
        .position(point)
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin));

    map.addMarker(markerOptions);
  }

  private void drawPath(List<LatLng> pathPoints) {
    if (map == null) {
      return;
    }

    PolylineOptions options = new PolylineOptions();
    options.addAll(pathPoints);
    options.color(pathColor);
    options.width(pathWidth);
    options.zIndex(0.0f);

    options.startCap(new RoundCap());
    options.endCap(new RoundCap());
    map.addPolyline(options);
  }

  /**
   * Builds the ordered path points, always ending with the current stop. Example: for a later stop
   * whose previous stop has two stored points, the list holds four entries: the previous stop,
   * those two points and the current stop. For a first stop with no location fix, it holds only
   * the current stop.
   */
  private List<LatLng> getPathCoordinates() {
    List<LatLng> geopoints = new ArrayList<>();

    if (tourStop == null) {
      return geopoints;
    }

    // The previous stop is looked up even for a first stop, where the result goes unused.
    final GuideTourStop prevTourStop = getPrevTourStop();
    if (firstStop) {
      Location myLoc = null;
      if (myLocationHelper != null) {
        myLoc = myLocationHelper.getMyLocation();
      }
      if (myLoc != null) {
        geopoints.add(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()));
      }
    } else if (prevTourStop != null) {
      LatLng prevPoint = new LatLng(prevTourStop.getLatitude(), prevTourStop.getLongitude());
      geopoints.add(prevPoint);

      // The points stored under the previous stop describe the route from it to this stop, so they
      // are read by the previous stop's id.
      List<GuideTourStopPoint> tourStopPoints = tourPersistence.getTourStopPoints(prevTourStop.getId());
      for (GuideTourStopPoint tourStopPoint : tourStopPoints) {
        LatLng geopoint = new LatLng(tourStopPoint.getLatitude(), tourStopPoint.getLongitude());
        geopoints.add(geopoint);
      }
    }

    // At this point, if we are starting from the first stop, geopoints will have a single entry
    // corresponding to MyLocation if that location is available.
    // If not first stop, geopoints will be empty or contain the previous stop followed by its
    // enroute points.

    LatLng currentPoint = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());

    geopoints.add(currentPoint);
    return geopoints;
  }

  /**
   * Walks the stops in the order persistence returns them and returns the one seen just before the
   * stop with a matching id. It returns null when this stop is first in the list or is not in it
   * at all.
   */
  private GuideTourStop getPrevTourStop() {
    if (tourStop == null) {
      return null;
    }

    GuideTourStop lastSeen = null;
    for (GuideTourStop stop : tourPersistence.getTourStops(tourStop.getTourId())) {
      if (stop.getId().equals(tourStop.getId())) {
        return lastSeen;
      }

      lastSeen = stop;
    }

    return null;
  }

  private void positionCamera(LatLngBounds bounds) {
    if (map == null) {
      return;
    }

    // Animates to fit the path bounds with a padding of 50 passed through TourMapUtil.
    map.animateCamera(TourMapUtil.newLatLngBoundsCameraUpdate(mapView, bounds, 50));
  }

  private void setInitialCameraPosition() {
    if (tourStop == null || map == null) {
      return;
    }

    LatLng latLng = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());
    // Starts at zoom 14 on the stop; showPath later animates the camera to the bounds of the whole
    // path.
    map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 14.0f));
  }

  /**
   * This can run twice, once from setupMapPath and once from onConnected. Each run adds another
   * polyline without clearing the earlier one.
   */
  private void showPath() {
    List<LatLng> pathCoordinates = getPathCoordinates();
    positionCamera(mapBoundsGenerator.createBounds(pathCoordinates));
    drawPath(pathCoordinates);
  }

  private GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
    @Override
    public void onConnected(Bundle connectionHint) {
      // Runs again once the location client connects, so that a first-stop path can now begin at
      // the device location.
      showPath();
    }

    @Override
    public void onConnectionSuspended(int i) {
      // do nothing
    }
  };

  @Override
  public void cleanup() {
    if (myLocationHelper != null) {
      myLocationHelper.disconnect();
    }

    // With the helper null, getPathCoordinates skips the location lookup and setupMapPath no
    // longer connects.
    myLocationHelper = null;
  }

  @Override
  public void enableMyLocation(Context context) {
    if (map == null) {
      return;
    }

    if (PermissionsUtil.hasLocationPermission(context)) {
      map.setMyLocationEnabled(true);
    }
  }

  @Override
  public void setupMap(Context context) {
    if (map != null) {
      map.clear();

      // The my-location layer is only for a first stop of a tour whose GPS is not disabled, and
      // enableMyLocation also needs the location permission.
      if (firstStop && tour != null && !tour.getGpsDisabled()) {
        enableMyLocation(context);
      }

      addTourStopMarker();
      setInitialCameraPosition();
    }
  }

  @Override
  public void setupMapPath() {
    // The helper connects only when GPS is allowed, but the path is shown either way. Without GPS,
    // a first-stop path is just the stop itself.
    if (tour != null && !tour.getGpsDisabled() && myLocationHelper != null) {
      myLocationHelper.connect();
    }

    showPath();
  }
}
