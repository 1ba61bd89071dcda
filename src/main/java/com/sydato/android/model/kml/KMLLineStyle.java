/*
 * Reads a LineStyle element's colour, colour mode and width from the shared parser, returning on
 * the LineStyle end tag.
 */
package com.sydato.android.model.kml;

import android.graphics.Color;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLLineStyle {

    public int color;
    String colorMode;
    public float width;
    String id;

    public KMLLineStyle(XmlPullParser parser) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        // id must be read while the parser is still on the LineStyle start tag, before the loop
        // advances.
        id = parser.getAttributeValue("","id");

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {

                String name = parser.getName();

                if (eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("LineStyle")) {
                    return;
                }

                if (eventType == XmlPullParser.START_TAG) {

                    if (name.equalsIgnoreCase("color")) {

                        int c = Color.parseColor("#"+parser.nextText());
                        // KML stores aabbggrr, so red and blue are swapped: "80ff0000" parses as
                        // alpha 80, red ff, blue 00 and becomes half-transparent blue.
                        color = Color.argb(Color.alpha(c), Color.blue(c), Color.green(c), Color.red(c));
                    }
                    else if(name.equalsIgnoreCase("colorMode")) {

                        colorMode = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("width")) {

                        // An empty width element makes parseFloat throw NumberFormatException,
                        // which is logged, and width stays 0.
                        String s = parser.nextText();

                        if(s != null)
                            width = Float.parseFloat(s);
                    }
                }

            }catch (NumberFormatException e) {
                Log.e("Guidebook", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }

            eventType = parser.next();
        }
        return;
    }
}
