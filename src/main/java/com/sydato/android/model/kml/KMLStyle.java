/*
 * Parses one KML Style element from an XmlPullParser positioned on its start tag, keeping the id
 * attribute and handing LineStyle and IconStyle children to their own parsers. The constructor
 * advances the caller's shared parser until the Style end tag and leaves it there.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLStyle {
    public KMLLineStyle lineStyle;
    public KMLIconStyle iconStyle;
    String id;

    public KMLStyle(XmlPullParser parser) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        // Read before advancing, because attributes belong to the current start tag.
        id = parser.getAttributeValue("","id");

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {

                String name = parser.getName();

                // Returns at the first Style end tag, so the caller resumes from it.
                if (eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("Style")) {
                    return;
                }

                if (eventType == XmlPullParser.START_TAG) {

                    if (name.equalsIgnoreCase("LineStyle")) {

                        KMLLineStyle lineStyle = new KMLLineStyle(parser);
                        this.lineStyle = lineStyle;
                    }
                    else if (name.equalsIgnoreCase("IconStyle")) {

                        KMLIconStyle iconStyle = new KMLIconStyle(parser);
                        this.iconStyle = iconStyle;
                    }
                }

            }catch (NumberFormatException e) {
                // A bad number is logged and parsing continues with the next event.
                Log.e("Guidebook", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }

            eventType = parser.next();
        }
        return;
    }
}
