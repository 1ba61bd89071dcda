/*
 * Builds a document model from an XmlPullParser positioned at a Document element. It reads the
 * simple fields itself and hands nested Folder, Placemark and Style elements to their own
 * constructors. Those classes share the one parser, and each constructor returns with the parser
 * on its own end tag so the caller's next() moves past it. Styles are keyed by their id attribute
 * and looked up later from a style URL.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLDocument {

    String name;
    String id;
    boolean visibility;
    boolean open;
    String address;
    String phoneNumber;
    String styleUrl;
    String description;
    ArrayList<KMLFolder> folders;
    ArrayList<KMLPlacemark> placemarks;
    HashMap<String, KMLStyle> styles;

    /**
     * Expects the parser on the Document start tag, since id is read from the current element's
     * attributes; parsing stops at the Document end tag or at the end of input.
     */
    public KMLDocument(XmlPullParser parser) throws XmlPullParserException, IOException {

        folders = new ArrayList<KMLFolder>();
        placemarks = new ArrayList<KMLPlacemark>();
        styles = new HashMap<String, KMLStyle>();

        int eventType = parser.getEventType();

        id = parser.getAttributeValue("","id");

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {

                String name = parser.getName();

                // The event type is tested first, so text events, whose name is null, never reach
                // equalsIgnoreCase.
                if (eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("Document")) {
                    return;
                }

                if (eventType == XmlPullParser.START_TAG) {

                    if (name.equalsIgnoreCase("name")) {
                        // nextText leaves the parser on the element's end tag, which the next() at
                        // the bottom of the loop then steps past.
                        this.name = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("visibility")) {

                        // Only the exact text "1" gives true; "true" or "0" give false.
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
                    else if (name.equalsIgnoreCase("Folder")) {
                        // The Folder constructor consumes everything up to its closing tag, so the
                        // folder's children never reach this loop.
                        KMLFolder folder = new KMLFolder(parser);
                        folders.add(folder);
                    }
                    else if (name.equalsIgnoreCase("Placemark")) {
                        KMLPlacemark placemark = new KMLPlacemark(parser);
                        placemarks.add(placemark);
                    }
                    else if (name.equalsIgnoreCase("Style")) {
                        KMLStyle style = new KMLStyle(parser);
                        // A later style with the same id replaces an earlier one, and a style
                        // without an id attribute is stored under the null key.
                        styles.put(style.id, style);
                    }

                    else if(name.equalsIgnoreCase("styleUrl")) {
                        styleUrl = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("description")) {
                        description = parser.nextText();
                    }
                }

            }catch (NumberFormatException e) {
                // The error is only logged and parsing continues with the next event.
                Log.e("Guidebook", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }

            eventType = parser.next();

        }
        return;
    }

    public ArrayList<KMLFolder> getFolders() {
        return folders;
    }

    public ArrayList<KMLPlacemark> getPlacemarks() {
        return placemarks;
    }

    /**
     * Drops the first character of styleUrl, so "#road" looks up id "road"; an unknown id returns
     * null and a null styleUrl throws.
     */
    public KMLStyle getStyle(String styleUrl) {
        String retrieveId = styleUrl.substring(1);
        return (KMLStyle)styles.get(retrieveId);
    }

}
