/*
 * Parses a Placemark element from the shared parser into descriptive fields, a list of geometries
 * and a map of inline styles, returning on the Placemark end tag. LineString and Point children
 * are built by their own constructors, which consume up to their end tags, and are stored together
 * in one list in document order. Inline styles are keyed by id and looked up through getStyle from
 * a '#'-prefixed URL, as in KMLDocument.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLPlacemark {

    String name;
    String id;
    String styleUrl;
    boolean visibility;
    boolean open;
    String address;
    String phoneNumber;
    String description;
    String snippet;
    int snippetMax;
    ArrayList<KMLGeometry> geometries;
    HashMap<String, KMLStyle> styles;

    /**
     * Unlike KMLFolder, it does not step past its own start tag first; the Placemark start tag
     * matches no branch below, so the loop ignores it, and id is read from that tag.
     */
    public KMLPlacemark(XmlPullParser parser) throws XmlPullParserException, IOException {

        geometries = new ArrayList<KMLGeometry>();
        styles = new HashMap<String, KMLStyle>();

        int eventType = parser.getEventType();

        id = parser.getAttributeValue("","id");

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {

                String name = parser.getName();

                // Returning on the end tag without calling next() leaves the caller's loop to step
                // past it.
                if (eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("Placemark")) {
                    return;
                }

                if (eventType == XmlPullParser.START_TAG) {

                    if (name.equalsIgnoreCase("name")) {
                        this.name = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("visibility")) {

                        visibility = (parser.nextText().equals("1"));
                    }
                    else if(name.equalsIgnoreCase("open")) {
                        open = (parser.nextText().equals("1"));
                    }
                    else if(name.equalsIgnoreCase("address")) {
                        address = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("phoneNumber")) {
                        phoneNumber = parser.nextText();
                    }
                    else if (name.equalsIgnoreCase("LineString")) {
                        // Each geometry constructor returns on its own end tag, so its coordinate
                        // tags never reach this loop.
                        KMLLineString lineString = new KMLLineString(parser);
                        geometries.add(lineString);
                    }
                    else if (name.equalsIgnoreCase("Point")) {
                        KMLPoint point = new KMLPoint(parser);
                        geometries.add(point);
                    }
                    else if(name.equalsIgnoreCase("styleUrl")) {
                        styleUrl = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("snippet")) {
                        // As in KMLFolder, a non-numeric maxLines throws before the snippet text
                        // is read, so snippet stays unset and the error is logged.
                        String maxLines = parser.getAttributeValue("","maxLines");
                        if (maxLines != null)
                            snippetMax = Integer.parseInt(maxLines);

                        snippet = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("description")) {
                        description = parser.nextText();
                    }
                    else if (name.equalsIgnoreCase("Style")) {
                        KMLStyle style = new KMLStyle(parser);
                        // Inline styles with the same id overwrite each other, and a style without
                        // an id is stored under the null key.
                        styles.put(style.id, style);
                    }

                }
            }catch (NumberFormatException e) {
                Log.e("Guidebook", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }

            eventType = parser.next();
        }
        return;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<KMLGeometry> getGeometries() {
        return geometries;
    }

    public String getName() {
        return name;
    }

    /**
     * "#red" looks up id "red"; an id not among this placemark's inline styles returns null.
     */
    public KMLStyle getStyle(String styleUrl) {
        String retrieveId = styleUrl.substring(1);
        return (KMLStyle)styles.get(retrieveId);
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    /**
     * Returns the map itself, so changes made by a caller affect later getStyle lookups.
     */
    public HashMap<String, KMLStyle> getStyles() {
        return styles;
    }

}
