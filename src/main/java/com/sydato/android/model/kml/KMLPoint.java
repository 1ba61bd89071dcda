/*
 * Parses a Point element into an extrude flag and a single coordinate tuple, returning on the
 * Point end tag.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLPoint extends KMLGeometry {

    /**
     * Hides KMLGeometry's id, which therefore stays null for points.
     */
    String id;
    boolean extrude;
    KMLCoordinates coordinates;

    public KMLPoint(XmlPullParser parser) throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();

        id = parser.getAttributeValue("","id");

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {
                String name = parser.getName();

                if (eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("Point")) {
                    return;
                }

                if (eventType == XmlPullParser.START_TAG) {

                    if(name.equalsIgnoreCase("extrude")) {
                        extrude = (parser.nextText().equals("1"));
                    }
                    else if(name.equalsIgnoreCase("coordinates")) {
                        // deal with the weird formatting of coords
                        String preCoord = parser.nextText().replace("\n", " ").trim();

                        // The whole trimmed text goes to KMLCoordinates without the pattern
                        // KMLLineString uses, so "10,20,0" gives lon "10" and lat "20"; a later
                        // coordinates element replaces an earlier one.
                        coordinates = new KMLCoordinates(preCoord);
                    }
                }

            }catch (NumberFormatException e) {
                Log.e("Guidebook", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }

            eventType = parser.next();
        }

        return;
    }

    public KMLCoordinates getCoordinates() {
        return coordinates;
    }
}
