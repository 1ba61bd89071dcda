/*
 * Splits one KML coordinate tuple on commas into longitude, latitude and optional altitude, all
 * kept as text with no numeric parsing.
 */
package com.sydato.android.model.kml;

public class KMLCoordinates {
    String lon;
    String lat;
    String altitude;

    public KMLCoordinates(String rawCoordinates) {
        // For "12.5,41.9" lon is "12.5", lat "41.9" and altitude stays null; input without a comma
        // leaves lat null too.
        String[] coordinateSplit = rawCoordinates.split(",");
        this.lon = coordinateSplit[0];
        if (coordinateSplit.length > 1) {
            this.lat = coordinateSplit[1];
        }
        if (coordinateSplit.length > 2) {
            this.altitude = coordinateSplit[2];
        }
    }

    public String getLat() {
        return this.lat;
    }

    public String getLon() {
        return this.lon;
    }
}
