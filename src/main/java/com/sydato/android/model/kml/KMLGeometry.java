/*
 * Common base type for the Point and LineString geometries kept in a placemark's geometry list.
 */
package com.sydato.android.model.kml;

public class KMLGeometry {
    String id;

    public KMLGeometry() {

    }
}
