/*
 * Parses a LineString element into extrude and tessellate flags and an ordered list of coordinate
 * tuples, returning on the LineString end tag. A regular expression scans the coordinates text for
 * comma-separated pairs or triples, and each match is split by KMLCoordinates.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLLineString extends KMLGeometry {

    /**
     * Hides the id inherited from KMLGeometry, so the parsed value is stored here while
     * KMLGeometry.id stays null.
     */
    String id;
    boolean extrude;
    boolean tessellate;
    ArrayList<KMLCoordinates> coordinates;

    public KMLLineString(XmlPullParser parser) throws XmlPullParserException, IOException {

        coordinates = new ArrayList<KMLCoordinates>();

        int eventType = parser.getEventType();

        id = parser.getAttributeValue("","id");

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {

                String name = parser.getName();

                if (eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("LineString")) {
                    return;
                }

                if (eventType == XmlPullParser.START_TAG) {

                    if(name.equalsIgnoreCase("extrude")) {
                        extrude = (parser.nextText().equals("1"));
                    }
                    else if(name.equalsIgnoreCase("tessellate")) {
                        tessellate = (parser.nextText().equals("1"));
                    }
                    else if(name.equalsIgnoreCase("coordinates")) {
                        // deal with the weird formatting of coords
                        String preCoord = parser.nextText().replace("\n", " ").trim();

                        // Each match is a lon,lat pair with an optional third value, with one
                        // optional whitespace character after each comma. For "1.5,2.5,0 3, 4" the
                        // matches are "1.5,2.5,0" and "3, 4". A space kept after a comma stays at
                        // the start of lat or altitude.
                        Pattern p = Pattern.compile("([-+]?[0-9]*\\.?[0-9]*,\\s?[-+]?[0-9]*\\.?[0-9]*(?:,\\s?[-+]?[0-9]*\\.?[0-9]*)?)");
                        Matcher m = p.matcher(preCoord);

                        while(m.find()) {
                            // group(0) is the whole tuple; tuples are appended in the order they
                            // appear in the text.
                            KMLCoordinates coord = new KMLCoordinates(m.group(0));
                            coordinates.add(coord);
                        }
                    }
                }

            }catch (NumberFormatException e) {
                Log.e("Guidebook", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }

            eventType = parser.next();
        }
        return;
    }

    public ArrayList<KMLCoordinates> getCoordinates() {
        return coordinates;
    }
}
