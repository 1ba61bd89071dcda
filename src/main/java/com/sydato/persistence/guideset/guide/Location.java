/*
 * Holds a venue's name, address, coordinates and map zoom, filled from a JSON object, an XML venue
 * subtree, or the first row of the guidebook_venue table. The XML constructor reads the venue's id
 * attribute and walks forward to the closing venue tag, handing any address child to getAddress,
 * which reads up to the closing address tag. Each XML reader stops on its closing tag without
 * consuming it, so the caller's next() continues past it. Helpers test and format the address
 * parts and convert them into a Venue.
 */
package com.sydato.persistence.guideset.guide;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.sydato.persistence.guide.Venue;
import com.sydato.util.DateUtil;
import com.sydato.util.Util1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Location {

    /**
     * Set from gid in the JSON constructor, from the id attribute in XML, and from the first
     * column in the database constructor.
     */
    public int id;
    public int guide_id;
    public String name;
    public String description;
    public String imagePath;
    public String street;
    public String city;
    public String state;
    public String zipcode;
    /**
     * Both coordinates stay 0 when absent, and XML values that fail to parse are also set to 0.
     */
    public double longitude;
    public double latitude;
    public int zoom;
    /**
     * Assigned only by the database constructor.
     */
    public Date last_updated;

    /**
     * Expects the parser at an address start tag and returns on the matching end tag. zoom is
     * rounded from a float, so "12.6" becomes 13. Coordinates are parsed through Float, so they
     * carry only float precision.
     */
    public void getAddress(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        String name;
        int event;

        // Iterate through the venues' addresses
        event = parser.getEventType();

        while (event != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();

            // The && short-circuits, so equalsIgnoreCase is reached only when name is non-null.
            if ((event == XmlPullParser.END_TAG)
                    && name.equalsIgnoreCase("address")) {
                break;
            }

            else if (event == XmlPullParser.START_TAG) {
                if (name.equalsIgnoreCase("street")) {
                    this.street = parser.nextText();

                } else if (name.equalsIgnoreCase("city")) {
                    this.city = parser.nextText();

                } else if (name.equalsIgnoreCase("state")) {
                    this.state = parser.nextText();

                } else if (name.equalsIgnoreCase("zip")) {
                    this.zipcode = parser.nextText();

                } else if (name.equalsIgnoreCase("zoom")) {
                    try {
                        this.zoom = Math.round(Float.valueOf(parser.nextText()));
                    } catch (NumberFormatException e) {
                        this.zoom = 0;
                        Log.e("Guidebook", "Invalid number format for Zoom in Location");
                    }

                } else if (name.equalsIgnoreCase("longitude")) {
                    try {
                        this.longitude = Float.valueOf(parser.nextText());
                    } catch (NumberFormatException e) {
                        this.longitude = 0;
                    }
                    Log.d("Guidebook", "venue longitude: " + Double.toString(this.longitude));
                } else if (name.equalsIgnoreCase("latitude")) {
                    try {
                        this.latitude = Float.valueOf(parser.nextText());
                    } catch (NumberFormatException e) {
                        this.latitude = 0;
                    }
                    Log.d("Guidebook", "venue latitude: " + Double.toString(this.latitude));
                }
            }

            event = parser.next();
        }
    }

    /**
     * Fixed two-line layout: "1 High St", "Town", "ST", "12345" gives "1 High St\nTown, ST 12345".
     * String concatenation prints a null part as "null".
     */
    public String formattedAddress() {
        return street + "\n" + city + ", " + state + " " + zipcode;
    }

    /**
     * Only non-empty parts are joined: city alone gives "Town", and both give "Town, ST".
     */
    public String getCityStateString() {
        List<String> cityStateList = new ArrayList<>();

        if (hasCity()) {
            cityStateList.add(city);
        }

        if (hasState()) {
            cityStateList.add(state);
        }

        return Util1.joinCollection(", ", cityStateList);
    }

    public String getStreetString() {
        return street;
    }

    public boolean hasCity() {
        return !TextUtils.isEmpty(city);
    }

    public boolean hasCityOrState() {
        return hasCity() || hasState();
    }

    public boolean hasState() {
        return !TextUtils.isEmpty(state);
    }

    public boolean hasStreet() {
        return !TextUtils.isEmpty(street);
    }

    public boolean hasZipcode() {
        return !TextUtils.isEmpty(zipcode);
    }

    /**
     * The builder takes the parts in the order street, state, city, name, zipcode.
     */
    public Venue toVenue() {
        return new Venue.Builder(street, state, city, name, zipcode).build();
    }

    /**
     * A non-numeric gid throws NumberFormatException. getString throws on a missing key, which is
     * caught, so a missing "state" leaves street and city set but state and zipcode null.
     */
    public Location(JSONObject json, String gid) {
        if (gid != null) {
            this.id = Integer.parseInt(gid);
        }

        try {
            this.street = json.getString("street");
            this.city = json.getString("city");
            this.state = json.getString("state");
            this.zipcode = json.getString("zipcode");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects the parser at a venue start tag. A missing or non-numeric id attribute makes
     * parseInt throw before any child is read.
     */
    public Location(XmlPullParser parser)
            throws XmlPullParserException, IOException {

        String name;
        int event;

        // Iterate through location
        event = parser.getEventType();

        this.id = Integer.parseInt(parser.getAttributeValue("", "id"));

        while (event != XmlPullParser.END_DOCUMENT) {
            name = parser.getName();

            if ((event == XmlPullParser.END_TAG)
                    && name.equalsIgnoreCase("venue")) {
                break;
            }

            else if (event == XmlPullParser.START_TAG) {

                if (name.equalsIgnoreCase("name")) {
                    this.name = parser.nextText();

                } else if (name.equalsIgnoreCase("address")) {
                    getAddress(parser);
                }
            }

            event = parser.next();
        }
    }

    /**
     * The query has no selection, so this reads the first venue row. The numeric indices below
     * follow the order of the projection array, so the array and the indices must change together.
     * id and guide_id must be numeric strings, while the coordinates, zoom and update time are
     * parsed only when non-null.
     */
    public Location(Context context, String id, Database dbSession) {
        Cursor cursor = null;

        cursor = ((StandardDatabase) dbSession).getSQLiteDatabase().query("guidebook_venue", new String[] {
            "id",                //0
            "guide_id",          //1
            "name",              //2
            "description",       //3
            "image",             //4
            "street",            //5
            "city",              //6
            "state",             //7
            "zipcode",           //8
            "longitude",         //9
            "latitude",          //10
            "zoom",              //11
            "last_updated"       //12
            }, null, new String[] {}, null, null, null);

        cursor.moveToFirst();

        this.id = Integer.parseInt(cursor.getString(0));                  //0
        this.guide_id = Integer.parseInt(cursor.getString(1));            //1
        this.name = cursor.getString(2);                                  //2
        this.description = cursor.getString(3);                           //3
        this.imagePath = cursor.getString(4);                             //4
        this.street = cursor.getString(5);                                //5
        this.city = cursor.getString(6);                                  //6
        this.state = cursor.getString(7);                                 //7
        this.zipcode = cursor.getString(8);                               //8

        String longitude = cursor.getString(9);                           //9
        if (longitude != null) {
                this.longitude = Double.parseDouble(longitude);
        }

        String latitude = cursor.getString(10);                            //10
        if (latitude != null) {
            this.latitude = Double.parseDouble(latitude);
        }

        String zoom = cursor.getString(11);                                //11
        if (zoom != null) {
            this.zoom = Integer.parseInt(zoom);
        }

        String catUpdated = cursor.getString(12);                         //12
        if (catUpdated != null) {
            this.last_updated = DateUtil.iso8601ToDate(catUpdated, TimeZone.getDefault());
        }

        cursor.close();
    }
}
