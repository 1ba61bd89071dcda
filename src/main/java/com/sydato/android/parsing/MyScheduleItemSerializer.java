/*
 * Converts schedule items to and from Gson JSON trees using the snake_case keys declared below.
 * deserialize builds a fresh item from a parsed object, and serialize writes back only the fields
 * that are set, so an item read from the tree yields the same keys when it is written again. The
 * received field is reset on read and never written.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sydato.persistence.MyScheduleItem;

import java.lang.reflect.Type;

public class MyScheduleItemSerializer implements JsonDeserializer<MyScheduleItem>, JsonSerializer<MyScheduleItem> {

    /**
     * Both directions share these keys, so renaming one changes the field name for reads and
     * writes alike.
     */
    public static final String ID = "event_id";
    public static final String GUIDE_ID = "guide_id";
    public static final String PRIOR = "prior";
    public static final String EDITED = "edited";
    public static final String HIDDEN = "hidden";
    public static final String PRODUCT_IDENTIFIER = "product_identifier";
    public static final String STATUS = "status";
    public static final String SOURCE = "source";

    @Override
    public MyScheduleItem deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        MyScheduleItem myScheduleItem = new MyScheduleItem();

        // Received is forced to 0 for every parsed item. No key in the JSON sets it, and serialize
        // never writes it.
        myScheduleItem.setReceived(0L);
        // event_id is the one required key. It is read without a has() check, so an object lacking
        // it fails here before any other field is set, and its value must fit a long.
        myScheduleItem.setId(jsonObject.get(ID).getAsLong());

        // Every other key is optional: an absent key leaves its setter uncalled. A key that is
        // present with JSON null is rejected by the getAsLong, getAsInt, getAsBoolean and
        // getAsString calls below.
        if (jsonObject.has(GUIDE_ID)) {
            myScheduleItem.setGuideId(jsonObject.get(GUIDE_ID).getAsInt());
        }

        if (jsonObject.has(PRIOR)) {
            myScheduleItem.setPrior(jsonObject.get(PRIOR).getAsLong());
        }

        if (jsonObject.has(EDITED)) {
            myScheduleItem.setEdited(jsonObject.get(EDITED).getAsLong());
        }

        if (jsonObject.has(HIDDEN)) {
            myScheduleItem.setHidden(jsonObject.get(HIDDEN).getAsBoolean());
        }

        if (jsonObject.has(PRODUCT_IDENTIFIER)) {
            myScheduleItem.setProductIdentifier(jsonObject.get(PRODUCT_IDENTIFIER).getAsString());
        }

        if (jsonObject.has(STATUS)) {
            myScheduleItem.setStatus(jsonObject.get(STATUS).getAsInt());
        }

        // source alone tolerates an explicit null. A JsonNull value stores a null Integer instead
        // of throwing.
        if (jsonObject.has(SOURCE)) {
            Integer source = (jsonObject.get(SOURCE) instanceof JsonNull) ?
                    null : jsonObject.get(SOURCE).getAsInt();
            myScheduleItem.setSource(source);
        }

        return myScheduleItem;
    }

    @Override
    public JsonElement serialize(MyScheduleItem myScheduleItem, Type type,
            JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();

        // id is written unconditionally, so a null id comes out as JSON null.
        jsonObject.addProperty(ID, myScheduleItem.getId());

        // Optional fields are left out when null rather than written as JSON null, which matches
        // deserialize treating a missing key as unset.
        if (myScheduleItem.getGuideId() != null) {
            jsonObject.addProperty(GUIDE_ID, myScheduleItem.getGuideId());
        }

        if (myScheduleItem.getPrior() != null) {
            jsonObject.addProperty(PRIOR, myScheduleItem.getPrior());
        }

        if (myScheduleItem.getEdited() != null) {
            jsonObject.addProperty(EDITED, myScheduleItem.getEdited());
        }

        if (myScheduleItem.getHidden() != null) {
            jsonObject.addProperty(HIDDEN, myScheduleItem.getHidden());
        }

        if (myScheduleItem.getProductIdentifier() != null) {
            jsonObject.addProperty(PRODUCT_IDENTIFIER, myScheduleItem.getProductIdentifier());
        }

        if (myScheduleItem.getStatus() != null) {
            jsonObject.addProperty(STATUS, myScheduleItem.getStatus());
        }

        if (myScheduleItem.getSource() != null) {
            jsonObject.addProperty(SOURCE, myScheduleItem.getSource());
        }

        return jsonObject;
    }

}
