/*
 * Holds a place's street, city, state, zipcode, name and coordinates, built from one of three
 * sources: an org.json JSONObject, a Gson streaming JsonReader, or an XmlPullParser. Only the XML
 * path sets latitude and longitude, through the Builder; the other two leave them at 0. The JSON
 * constructor turns missing keys into empty strings, while the reader and XML paths leave absent
 * fields null, so display code tests for both null and empty.
 */
package com.sydato.persistence.guide;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sydato.persistence.guideset.guide.Location;
import com.sydato.util.Util1;

import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Venue implements Serializable {

    public String street;
    public String city;
    public String state;
    public String name;
    public String zipcode;
    public double latitude;
    public double longitude;

    /**
     * Stops the XML scan at end of document or at a closing venue tag, matched case-insensitively;
     * && binds tighter than ||, and at END_DOCUMENT the name, which may be null, is never read.
     */
    private static boolean isAtEnd(int eventType, String name) {
        return eventType == XmlPullParser.END_DOCUMENT
                || eventType == XmlPullParser.END_TAG && name.equalsIgnoreCase("venue");
    }

    /**
     * Null input yields null instead of reaching the constructor, which would dereference it.
     */
    public static Venue parseVenue(JSONObject object) {
        return object == null ? null : new Venue(object);
    }

    /**
     * Expects the reader to sit just before an object and consumes it through its closing brace;
     * unknown keys are skipped and coordinates stay 0.
     */
    public static Venue readVenue(JsonReader reader) throws IOException {
        reader.beginObject();
        String street = null;
        String city = null;
        String state = null;
        String name = null;
        String zipcode = null;
        try {
            while(reader.hasNext()) {
                String n = reader.nextName();

                // Gson's nextString throws on a JSON null, so null values are skipped and the
                // field stays null.
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }

                if(n.equals("street")) {
                    street = reader.nextString();
                } else if(n.equals("city")) {
                    city = reader.nextString();
                } else if(n.equals("state")) {
                    state = reader.nextString();
                } else if(n.equals("name")) {
                    name = reader.nextString();
                } else if(n.equals("zipcode")) {
                    zipcode = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
        } catch (EOFException e) {
            Log.e("test", e.getMessage());
        }
        reader.endObject();
        return new Venue(street, city, state, name, zipcode);
    }

    /**
     * Joins the non-empty address parts in fixed order; name is never included. For example,
     * street "1 Main", city null, state "CA" and zipcode "" give "1 Main, CA".
     */
    public String getDisplayString() {
        List<String> pieces = new ArrayList<>();
        if (!TextUtils.isEmpty(street)) {
            pieces.add(street);
        }
        if (!TextUtils.isEmpty(city)) {
            pieces.add(city);
        }
        if (!TextUtils.isEmpty(state)) {
            pieces.add(state);
        }
        if (!TextUtils.isEmpty(zipcode)) {
            pieces.add(zipcode);
        }
        return Util1.joinCollection(", ", pieces);
    }

    public String getNameOrDisplayString() {
        // Null and empty names both fall back to the address string.
        return name == null || name.equals("") ? getDisplayString() : name;
    }

    /**
     * optString returns an empty string for a missing key, so these fields are never null here.
     */
    public Venue(JSONObject object) {
        street = object.optString("street");
        city = object.optString("city");
        state = object.optString("state");
        name = object.optString("name");
        zipcode = object.optString("zipcode");
    }

    /**
     * Scans forward from the parser's current event until isAtEnd, copying fields from a Location
     * built at each opening venue tag. On an IO or XML error the trace is printed and a venue is
     * still returned from whatever was gathered, possibly all nulls and zero coordinates.
     */
    public static Venue parseVenue(XmlPullParser parser) {
        String street = null;
        String city = null;
        String state = null;
        String name = null;
        String zipcode = null;
        double latitude = 0;
        double longitude = 0;

        try {
            int eventType = parser.getEventType();
            // Tag is null for non-tag events; both checks on it test the event type first, so it
            // is never dereferenced then.
            String tag = parser.getName();

            while (!isAtEnd(eventType, tag)) {
                if (eventType == XmlPullParser.START_TAG
                        && tag.equalsIgnoreCase("venue")) {
                    Location location = new Location(parser);
                    street = location.street;
                    city = location.city;
                    state = location.state;
                    name = location.name;
                    zipcode = location.zipcode;
                    latitude = location.latitude;
                    longitude = location.longitude;
                }

                eventType = parser.next();
                tag = parser.getName();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // The Builder is used because the five-argument constructor has no coordinates.
        Builder builder = new Builder(street, city, state, name, zipcode);
        builder.coordinates(latitude, longitude);
        return builder.build();
    }

    /**
     * Used by readVenue, which has no coordinates, so latitude and longitude keep their default 0.
     */
    private Venue(String street, String city, String state, String name, String zipcode) {
        this.street = street;
        this.city = city;
        this.state = state;
        this.name = name;
        this.zipcode = zipcode;
    }

    private Venue(Builder builder) {
        this.street = builder.street;
        this.city = builder.city;
        this.state = builder.state;
        this.name = builder.name;
        this.zipcode = builder.zipcode;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    /**
     * Takes the five text fields up front; coordinates are optional, default to 0, and coordinates
     * returns this so calls chain before build.
     */
    public static class Builder {

        private String street;
        private String city;
        private String state;
        private String name;
        private String zipcode;
        private double latitude;
        private double longitude;

        public Builder(String street, String city, String state, String name, String zipcode) {
            this.street = street;
            this.city = city;
            this.state = state;
            this.name = name;
            this.zipcode = zipcode;
        }

        public Venue build() {
            return new Venue(this);
        }

        public Builder coordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
            return this;
        }
    }

}
