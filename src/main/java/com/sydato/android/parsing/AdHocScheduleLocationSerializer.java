/*
 * Maps a Location to and from a flat JSON object whose keys all start with location_;
 * AdHocScheduleItemSerializer stores that object as a string inside an item's location field.
 * Reading copies each key that is present. Writing skips null text fields but always writes
 * latitude and longitude.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.android.model.Location;

import java.lang.reflect.Type;

/**
 * Deserialize a json object with keys associated with {@link #LOCATION_NAME}, {@link #LOCATION_LAT},
 * {@link #LOCATION_LON}, {@link #LOCATION_STREET}, {@link #LOCATION_CITY}, {@link #LOCATION_STATE},
 * {@link #LOCATION_ZIPCODE}, and {@link #LOCATION_ADDRESS} to a {@link Location} object.
 */
public class AdHocScheduleLocationSerializer implements JsonDeserializer<Location>, JsonSerializer<Location>{

    public static final String LOCATION_NAME = "location_name";
    public static final String LOCATION_LAT = "location_lat";
    public static final String LOCATION_LON = "location_lon";
    public static final String LOCATION_STREET = "location_street";
    public static final String LOCATION_CITY = "location_city";
    public static final String LOCATION_STATE = "location_state";
    public static final String LOCATION_ZIPCODE = "location_zipcode";
    public static final String LOCATION_ADDRESS = "location_address";

    @Override
    public Location deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // json must be an object, or getAsJsonObject throws IllegalStateException; missing keys
        // leave the Location's own defaults.
        JsonObject jsonObject = json.getAsJsonObject();

        Location location = new Location();

        if (jsonObject.has(LOCATION_NAME)) location.setName(jsonObject.get(LOCATION_NAME).getAsString());

        // A string that is not a number makes getAsDouble throw NumberFormatException, which is
        // caught so the bad coordinate becomes 0. Other failures, such as a JSON null value, still
        // throw UnsupportedOperationException.
        if (jsonObject.has(LOCATION_LAT)) {
            try {
                location.setLatitude(jsonObject.get(LOCATION_LAT).getAsDouble());
            } catch (NumberFormatException e) {
                location.setLatitude(0);
            }
        }

        if (jsonObject.has(LOCATION_LON)) {
            try {
                location.setLongitude(jsonObject.get(LOCATION_LON).getAsDouble());
            } catch (NumberFormatException e) {
                location.setLongitude(0);
            }
        }

        // Text fields use getAsString, so a JSON null value here throws instead of leaving the
        // field unset.
        if (jsonObject.has(LOCATION_STREET)) location.setStreet(jsonObject.get(LOCATION_STREET).getAsString());

        if (jsonObject.has(LOCATION_CITY)) location.setCity(jsonObject.get(LOCATION_CITY).getAsString());

        if (jsonObject.has(LOCATION_STATE)) location.setState(jsonObject.get(LOCATION_STATE).getAsString());

        if (jsonObject.has(LOCATION_ZIPCODE)) location.setZipcode(jsonObject.get(LOCATION_ZIPCODE).getAsString());

        if(jsonObject.has(LOCATION_ADDRESS)) location.setAddress(jsonObject.get(LOCATION_ADDRESS).getAsString());

        return location;
    }

    @Override
    public JsonElement serialize(Location location, Type typeOfSrc, JsonSerializationContext context) {
        // Keys are written in a different order than deserialize reads them; this does no harm,
        // since keys are matched by name.
        JsonObject result = new JsonObject();

        if(location.getName() != null)
            result.addProperty(LOCATION_NAME, location.getName());

        // Coordinates are written without a null check, so both keys appear in every result and
        // read back through deserialize as numbers.
        result.addProperty(LOCATION_LON, location.getLongitude());

        result.addProperty(LOCATION_LAT, location.getLatitude());

        if (location.getStreet() != null)
            result.addProperty(LOCATION_STREET, location.getStreet());

        if (location.getCity() != null)
            result.addProperty(LOCATION_CITY, location.getCity());

        if(location.getAddress() != null)
            result.addProperty(LOCATION_ADDRESS, location.getAddress());

        if (location.getState() != null)
            result.addProperty(LOCATION_STATE, location.getState());

        if (location.getZipcode() != null)
            result.addProperty(LOCATION_ZIPCODE, location.getZipcode());

        return result;
    }
}
