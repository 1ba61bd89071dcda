/*
 * Reads an IconStyle element from the shared parser into colour, scale, heading and hot-spot
 * fields, returning on the IconStyle end tag. KML colours are written as aabbggrr hex, so after
 * parsing, the red and blue channels are swapped to give Android's ARGB int.
 */
package com.sydato.android.model.kml;

import android.graphics.Color;
import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLIconStyle {

    public int color;
    String colorMode;
    public float scale;
    public float heading;
    String id;
    float hotspotX;
    float hotspotY;
    String hotspotXUnit;
    String hotspotYUnit;

    public KMLIconStyle(XmlPullParser parser) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        // id comes from the attributes of the element the parser is on when the constructor is
        // called.
        id = parser.getAttributeValue("","id");

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {

                String name = parser.getName();

                if (eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("IconStyle")) {
                    return;
                }

                if (eventType == XmlPullParser.START_TAG) {

                    if (name.equalsIgnoreCase("color")) {
                        int c = Color.parseColor("#"+parser.nextText());
                        // For "ff0000ff", parseColor reads alpha ff, red 00, green 00, blue ff;
                        // swapping red and blue yields 0xFFFF0000, opaque red.
                        color = Color.argb(Color.alpha(c), Color.blue(c), Color.green(c), Color.red(c));
                    }
                    else if(name.equalsIgnoreCase("colorMode")) {
                        colorMode = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("scale")) {

                        // nextText gives an empty string for an empty element; parseFloat then
                        // throws NumberFormatException, which is logged, and scale stays 0.
                        String s = parser.nextText();

                        if(s != null)
                            scale = Float.parseFloat(s);
                    }
                    else if(name.equalsIgnoreCase("heading")) {

                        String s = parser.nextText();
                        if(s != null)
                            heading = Float.parseFloat(s);
                    }
                    else if(name.equalsIgnoreCase("hotSpot")) {
                        // The hot spot comes from attributes on the hotSpot start tag. A
                        // non-numeric x throws before y and both unit strings are read, leaving
                        // them unset.
                        hotspotX = Float.parseFloat(parser.getAttributeValue("", "x"));
                        hotspotY = Float.parseFloat(parser.getAttributeValue("", "y"));

                        hotspotXUnit = parser.getAttributeValue("", "xunits");
                        hotspotYUnit = parser.getAttributeValue("", "yunits");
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
