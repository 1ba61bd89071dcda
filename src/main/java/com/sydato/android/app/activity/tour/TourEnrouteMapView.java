/*
 * Map view for a tour stop that hands map setup, path drawing, my-location display and cleanup to
 * a generator chosen from the tour's stored type. Remote tours get a generator with unvisited and
 * highlighted styling plus the zoom listener; other tours get one that knows whether this is the
 * first stop. The generator takes the map, stop, flags and listener as they are when it is built,
 * so it is rebuilt on construction, on map ready and on refresh. Set the stop, first-stop flag and
 * listener before those calls.
 */
package com.sydato.android.app.activity.tour;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.GoogleMap;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.TourPreferences;
import com.sydato.persistence.guide.GuideTourStop;

public class TourEnrouteMapView extends TourMapView {

   interface EnrouteMapGenerator {

      void cleanup();

      void enableMyLocation(final Context context);

      void setupMap(final Context context);

      void setupMapPath();

   }

   private boolean firstStop = false;
   private EnrouteMapGenerator mapGenerator;
   private AnimationCompleteListener mapZoomAnimationCompleteListener;
   private TourPreferences tourPreferences;
   /**
    * Field initializers run after the superclass constructor, so guideId here is whatever value
    * the superclass has set by then.
    */
   private final TourPersistence tourPersistence =
         Persistence.TOUR_PERSISTENCE.get(Long.valueOf(guideId));
   private GuideTourStop tourStop;

   public TourEnrouteMapView(Context context, AttributeSet attrs) {
      super(context, attrs);
      tour = tourPersistence.getGuideTour(tourId);

      // No stop has been set yet at this point, so this first generator is replaced once
      // onMapReady or refresh runs.
      setMapInterface();
   }

   private void disableMyLocation() {
      GoogleMap map = this.map;
      if (map != null) {
         map.setMyLocationEnabled(false);
      }
   }

   private void setMapInterface() {
      tourPreferences = Persistence.TOUR_PREFERENCES.get();

      if (tourPreferences.isTourType(productIdentifier, tourId, TourType.REMOTE.name())) {
         mapGenerator = new RemoteEnrouteMapGenerator(getContext(), tourPersistence, map,
               tourStop, tour, pathColorUnvisited, pathWidth, badgeColorUnvisited,
               badgeColorHighlighted, this, mapZoomAnimationCompleteListener, this);
      } else {
         mapGenerator = new LocalEnrouteMapGenerator(getContext(), tourPersistence, map, tourStop,
               tour, firstStop, pathColor, pathWidth, this, this);
      }
   }

   private void setupMap() {
      mapGenerator.setupMap(getContext());
   }

   private void setupMapPath() {
      mapGenerator.setupMapPath();
   }

   public void cleanup() {
      disableMyLocation();

      GoogleMap map = this.map;
      if (map != null) {
         map.clear();
      }

      // With the map dropped, a later refresh skips setup until onMapReady supplies a new map.
      this.map = null;
      mapZoomAnimationCompleteListener = null;

      mapGenerator.cleanup();
   }

   public void enableMyLocation() {
      mapGenerator.enableMyLocation(getContext());
   }

   @Override
   protected void onDetachedFromWindow() {
      cleanup();
      super.onDetachedFromWindow();
   }

   @Override
   public void onMapLoaded() {
      super.onMapLoaded();
      // The path is drawn only on the page of the stop being travelled to: the stored stop
      // position plus one must equal the stop's rank, so position 2 matches rank 3.
      boolean isCurrentStopPage = tourPreferences.isEnrouteToStop(productIdentifier, tourId)
                                  && tourPreferences.getCurrentStopPosition(productIdentifier, tourId) + 1.0F
                                     == tourStop.getRank().intValue();
      if (isCurrentStopPage) {
         setupMapPath();
      }
   }

   @Override
   public void onMapReady(GoogleMap googleMap) {
      super.onMapReady(googleMap);
      setMapInterface();
      setupMap();
   }

   public void refresh(GuideTourStop tourStop) {
      setTourStop(tourStop);
      setMapInterface();

      if (map != null) {
         setupMap();
         setupMapPath();
      }
   }

   public void setAsFirstStop(boolean yes) {
      this.firstStop = yes;
   }

   public void setMapZoomAnimationCompleteListener(AnimationCompleteListener listener) {
      this.mapZoomAnimationCompleteListener = listener;
   }

   public void setTourStop(GuideTourStop tourStop) {
      this.tourStop = tourStop;
   }

}
