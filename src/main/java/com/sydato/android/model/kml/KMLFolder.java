/*
 * Parses a KML Folder element from the shared XmlPullParser. It fills the descriptive fields and
 * recurses into nested folders and placemarks, each of which consumes the parser up to its own end
 * tag. The constructor returns with the parser on the Folder end tag and leaves the caller's loop
 * to advance past it.
 */
package com.sydato.android.model.kml;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KMLFolder {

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
    ArrayList<KMLFolder> folders;
    ArrayList<KMLPlacemark> placemarks;

    public KMLFolder(XmlPullParser parser) throws XmlPullParserException, IOException {

        folders = new ArrayList<KMLFolder>();
        placemarks = new ArrayList<KMLPlacemark>();

        // When called on the Folder start tag, the parser first moves one event on, so the loop
        // does not meet that tag again and build a second, nested folder from it.
        if (parser.getName().equalsIgnoreCase("Folder")) {
            parser.next();
        }

        int eventType = parser.getEventType();

        id = parser.getAttributeValue("","id");

        while (eventType != XmlPullParser.END_DOCUMENT) {
            try {

                String name = parser.getName();

                // Checking END_TAG before the name keeps null names of text events away from
                // equalsIgnoreCase.
                if (eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("Folder")) {
                    return;
                }

                if (eventType == XmlPullParser.START_TAG) {

                    if (name.equalsIgnoreCase("name")) {
                        this.name = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("visibility")) {

                        // Only the exact text "1" counts as visible.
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
                        // Recursion: the nested folder returns on its own end tag, so this
                        // folder's loop resumes with its remaining children.
                        KMLFolder folder = new KMLFolder(parser);
                        folders.add(folder);
                    }
                    else if (name.equalsIgnoreCase("Placemark")) {
                        KMLPlacemark placemark = new KMLPlacemark(parser);
                        placemarks.add(placemark);
                    }
                    else if(name.equalsIgnoreCase("styleUrl")) {
                        styleUrl = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("snippet")) {
                        // maxLines must be read before nextText leaves the start tag. maxLines="2"
                        // gives snippetMax 2. A non-numeric value throws NumberFormatException
                        // before snippet is read, so snippet stays unset and the leftover text and
                        // end tag pass through the loop unmatched.
                        String maxLines = parser.getAttributeValue("","maxLines");
                        if (maxLines != null)
                            snippetMax = Integer.parseInt(maxLines);

                        snippet = parser.nextText();
                    }
                    else if(name.equalsIgnoreCase("description")) {
                        description = parser.nextText();
                    }
                }

            }catch (NumberFormatException e) {
                // The logged name is that of the current event, which is still the snippet start
                // tag when parseInt fails.
                Log.e("Guidebook", "Invalid number format for field  '" + parser.getName() + "': " + e);
            }

            // Steps off the current event; after nextText or a nested constructor, this moves past
            // the end tag they left the parser on.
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

}
