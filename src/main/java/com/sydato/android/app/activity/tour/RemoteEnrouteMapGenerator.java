/*
 * Draws the whole tour as a non-interactive overview map, then zooms in on the current stop.
 * setupMap clears the map, turns off interactions and frames the camera on all tour path points
 * with a padding of 150. It then adds a dot per stop, with the current stop in the highlighted
 * color, START and FINISH labels, and the polyline. setupMapPath posts a delayed camera zoom
 * toward the current stop, and the listener is told when that animation finishes. No location
 * client is held, so cleanup has nothing to release.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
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
import com.sydato.ui.util.DrawableUtil;

import java.util.List;

public class RemoteEnrouteMapGenerator implements TourEnrouteMapView.EnrouteMapGenerator {
  private final int INITIAL_PADDING = 150;
  /**
   * Passed with the map's current zoom to TourMapUtil.calculateZoomLevelByMultiple to get the zoom
   * used over the current stop.
   */
  private final float ZOOM_MULTIPLE = 2.2f;
  /**
   * Milliseconds to wait before zooming. ANIMATION_DURATION below is the zoom's length in
   * milliseconds, so the listener hears back about 3 seconds after setupMapPath.
   */
  private final int DELAY_BEFORE_ANIMATION = 2000;
  private final int ANIMATION_DURATION = 1000;

  private Context context;
  private TourPersistence tourPersistence;
  private GoogleMap map;
  private GuideTourStop currentTourStop;
  private GuideTour tour;
  private AnimationCompleteListener listener;

  private int pathColor;
  private int pathWidth;
  private int badgeColor;
  private int highlightedBadgecolor;
  private MapBoundsGenerator mapBoundsGenerator;

  private MapView mapView;

  public RemoteEnrouteMapGenerator(Context context, TourPersistence tourPersistence,
                                   GoogleMap map, GuideTourStop currentTourStop,
                                   GuideTour tour, int pathColor,
                                   int pathWidth, int badgeColor, int highlightedBadgecolor,
                                   MapBoundsGenerator mapBoundsGenerator,
                                   AnimationCompleteListener listener,
                                   MapView mapView) {
    this.context = context;
    this.tourPersistence = tourPersistence;
    this.map = map;
    this.currentTourStop = currentTourStop;
    this.tour = tour;
    this.pathColor = pathColor;
    this.pathWidth = pathWidth;
    this.badgeColor = badgeColor;
    this.highlightedBadgecolor = highlightedBadgecolor;
    this.mapBoundsGenerator = mapBoundsGenerator;
    this.listener = listener;
    this.mapView = mapView;
  }

  /**
   * Both bitmaps are built once and reused for every stop. Each dot is centered on its coordinate
   * by the 0.5 anchor and drawn at z-index 1, above the path at 0.
   */
  private void addTourStopMarkers() {
    if (tour != null) {
      List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());

      Bitmap marker = createMarker(badgeColor);
      Bitmap highlighted = createMarker(highlightedBadgecolor);

      for (int i = 0; i < tourStops.size(); i++) {
        GuideTourStop tourStop = tourStops.get(i);

        LatLng latLng = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());
        // The current stop is matched by rank, not by id.
        Bitmap markerToUse = stopIsCurrentStop(tourStop) ? highlighted : marker;

        // This local copy shadows the field. Unlike the other drawing methods, there is no null
        // check on the map here, so it relies on setupMap's guard.
        GoogleMap map = this.map;
        MarkerOptions markerOptions = new MarkerOptions()
            .position(latLng)
            .anchor(0.5f, 0.5f)
            .zIndex(1.0f)
            .icon(BitmapDescriptorFactory.fromBitmap(markerToUse));

        map.addMarker(markerOptions);
      }
    }
  }

  /**
   * Makes a dot bitmap by placing an empty square view, map_dot_size on each side, over the
   * map_dot_bgd drawable tinted with the given color.
   */
  private Bitmap createMarker(int color) {
    com.google.maps.android.ui.IconGenerator iconFactory = new com.google.maps.android.ui.IconGenerator(context);
    int size = context.getResources().getDimensionPixelSize(R.dimen.map_dot_size);
    Drawable dotDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.map_dot_bgd, null);
    iconFactory.setBackground(DrawableUtil.tint(dotDrawable, color));

    View view = new View(context);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
    view.setLayoutParams(layoutParams);
    iconFactory.setContentView(view);

    return iconFactory.makeIcon();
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
   * onFinish runs only when the zoom animation completes. If another camera move cancels it, the
   * listener is never notified.
   */
  private GoogleMap.CancelableCallback animationCompleteCallback = new GoogleMap.CancelableCallback() {
    @Override
    public void onFinish() {
      listener.mapZoomAnimationComplete();
    }

    @Override
    public void onCancel() {
      // no implementation
    }
  };

  private void animateToPoint() {
    if (map == null) {
      return;
    }

    // Location of the current stop
    LatLng point = new LatLng(currentTourStop.getLatitude(), currentTourStop.getLongitude());

    // Zoom in relative to the map's current zoom level
    float finalZoomLevel = TourMapUtil.calculateZoomLevelByMultiple(map.getCameraPosition().zoom, ZOOM_MULTIPLE);

    // Set up the camera position using the point and the computed zoom level
    CameraPosition.Builder builder = new CameraPosition.Builder();
    builder.target(point);
    builder.zoom(finalZoomLevel);
    CameraPosition cameraPosition = builder.build();

    // Animate directly to the point
    map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition), ANIMATION_DURATION,
        animationCompleteCallback);
  }

  /**
   * Labels the first and last stops; a tour with one stop gets both labels on the same point. A
   * current stop's label uses the highlighted color and passes 3 instead of 2 as the last
   * argument.
   */
  private void createLabels() {
    GuideTourStop tourStop = getFirstStop();
    if (tourStop != null) {
      // START is uppercased, while FINISH is used as the string resource gives it.
      final String label = context.getResources().getString(R.string.START).toUpperCase();
      LatLng latLng = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());

      if (stopIsCurrentStop(tourStop)) {
        TourMapUtil.addLabelToMap(context, map, latLng, label, highlightedBadgecolor, 3);
      } else {
        TourMapUtil.addLabelToMap(context, map, latLng, label, badgeColor, 2);
      }
    }

    tourStop = getLastStop();
    if (tourStop != null) {
      final String label = context.getResources().getString(R.string.FINISH);
      LatLng latLng = new LatLng(tourStop.getLatitude(), tourStop.getLongitude());

      if (stopIsCurrentStop(tourStop)) {
        TourMapUtil.addLabelToMap(context, map, latLng, label, highlightedBadgecolor, 3);
      } else {
        TourMapUtil.addLabelToMap(context, map, latLng, label, badgeColor, 2);
      }
    }
  }

  /**
   * Reloads the stop list from persistence on every call. Returns null when there is no tour or
   * the tour has no stops.
   */
  private GuideTourStop getFirstStop() {
    GuideTourStop tourStop = null;
    if (tour != null) {
      List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
      if (!tourStops.isEmpty()) {
        tourStop = tourStops.get(0);
      }
    }
    return tourStop;
  }

  /**
   * Returns null under the same conditions as getFirstStop. lastIndex is -1 for an empty list but
   * is only used once the list is known to be non-empty.
   */
  private GuideTourStop getLastStop() {
    GuideTourStop tourStop = null;
    if (tour != null) {
      List<GuideTourStop> tourStops = tourPersistence.getTourStops(tour.getId());
      int lastIndex = tourStops.size() - 1;
      if (!tourStops.isEmpty()) {
        tourStop = tourStops.get(lastIndex);
      }
    }
    return tourStop;
  }

  /**
   * moveCamera is immediate, so the full-tour overview shows before the delayed zoom begins.
   */
  private void setInitialCameraPosition() {
    if (map == null) {
      return;
    }

    List<LatLng> pathPoints = TourMapUtil.getTourStopPathCoordinates(tourPersistence, tour);
    LatLngBounds bounds = mapBoundsGenerator.createBounds(pathPoints);
    map.moveCamera(TourMapUtil.newLatLngBoundsCameraUpdate(mapView, bounds, INITIAL_PADDING));
  }

  private void showPath() {
    List<LatLng> pathCoordinates = TourMapUtil.getTourStopPathCoordinates(tourPersistence, tour);
    drawPath(pathCoordinates);
  }

  /**
   * A Handler built without a Looper binds to the calling thread's looper, so this must be called
   * on a thread that has one, such as the main thread.
   */
  private void startAnimation() {
    android.os.Handler handler = new android.os.Handler();
    handler.postDelayed(new Runnable() {
      public void run() {
        animateToPoint();
      }
    }, DELAY_BEFORE_ANIMATION);
  }

  /**
   * Compares ranks with equals on the current stop's rank, so any two stops with equal rank values
   * match.
   */
  private Boolean stopIsCurrentStop(GuideTourStop tourStop) {
    return currentTourStop.getRank()
        .equals(tourStop.getRank());
  }

  @Override
  public void cleanup() {
    // no implementation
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
      TourMapUtil.disableInteractions(map);
      setInitialCameraPosition();
      addTourStopMarkers();
      createLabels();
      showPath();
    }
  }

  @Override
  public void setupMapPath() {
    // Only schedules the zoom. The zoom reads the map's camera position at the moment it runs, not
    // at the moment it was scheduled.
    startAnimation();
  }
}
