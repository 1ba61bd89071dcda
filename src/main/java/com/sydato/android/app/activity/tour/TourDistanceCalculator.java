/*
 * Measures a tour's walking path in meters. From a given stop onward, it lists each stop's
 * position followed by the positions of that stop's points, then sums the spherical distance
 * between each consecutive pair. The stops list is kept as given, but stop points are read from
 * the persistence layer on every call, so each distance query reads them again.
 */
package com.sydato.android.app.activity.tour;

import com.google.android.gms.maps.model.LatLng;
import com.sydato.persistence.TourPersistence;
import com.sydato.persistence.guide.GuideTourStop;
import com.sydato.persistence.guide.GuideTourStopPoint;

import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public class TourDistanceCalculator {

   private final TourPersistence tourPersistence;
   private final List<GuideTourStop> tourStops;

   public TourDistanceCalculator(final TourPersistence tourPersistence, final List<GuideTourStop> tourStops) {
      this.tourPersistence = tourPersistence;
      this.tourStops = tourStops;
   }

   /**
    * Sums the legs pairwise. The first pass measures the first point against itself and adds zero,
    * so [A, B] yields just the distance from A to B, and an empty list yields 0.0.
    */
   private double calculateDistance(List<LatLng> pathCoordinates) {
      LatLng previous = pathCoordinates.isEmpty() ? null : pathCoordinates.get(0);
      double distance = 0.0;
      if (previous != null && !pathCoordinates.isEmpty()) {
         for (final LatLng current : pathCoordinates) {
            distance += SphericalUtil.computeDistanceBetween(previous, current);
            previous = current;
         }
      }
      return distance;
   }

   private List<LatLng> getPathCoordinates(int startIndex) {
      List<LatLng> latLngs = new ArrayList<>();
      // An invalid startIndex becomes -1, so no stops are added.
      if (startIndex < 0 || startIndex >= tourStops.size()) {
         startIndex = -1;
      }

      for (int i = startIndex; i >= 0 && i < tourStops.size(); i++) {
         GuideTourStop tourStop = tourStops.get(i);
         // Latitude and longitude pass through float before becoming a LatLng, so positions carry
         // only float precision.
         latLngs.add(new LatLng(tourStop.getLatitude().floatValue(), tourStop.getLongitude().floatValue()));

         List<GuideTourStopPoint> tourStopPoints = tourPersistence.getTourStopPoints(tourStop.getId());
         for (GuideTourStopPoint tourStopPoint : tourStopPoints) {
            latLngs.add(new LatLng(tourStopPoint.getLatitude().floatValue(), tourStopPoint.getLongitude().floatValue()));
         }
      }

      return latLngs;
   }

   public double getDistanceRemainingMeters(int tourStartIndex) {
      return calculateDistance(getPathCoordinates(tourStartIndex));
   }

   public double getTotalTourDistanceMeters() {
      return calculateDistance(getPathCoordinates(0));
   }

   public double convertMetersToMiles(double meters) {
      // Fixed meters-to-miles factor, so 1000 meters gives about 0.621 miles.
      return meters * 0.000621371192;
   }
}
