/*
 * Holds one request, made of an action type, a guide id and a greeting, and converts it to and
 * from JSON through a single static Gson instance. The nested adapter is registered for both
 * directions. parse runs its deserializer, which copies only the keys present, and toString runs
 * its serializer, which writes only the values that are set. The type travels as its lowercase
 * name, so each constant round-trips through toString and get.
 */
package com.sydato.android.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class RequestInfo {

    public enum TYPE{
        PUT("put"), EDIT("edit"), DELETE("delete");

        private final String name;

        TYPE(String s){
            name = s;
        }
        public String toString(){
            return name;
        }

        /**
         * The lookup of the wire name is case-sensitive: "put" gives PUT, but "PUT", an unknown
         * word or null gives null.
         */
        public static TYPE get(String type) {
            if ("put".equals(type))
                return PUT;
            else if ("delete".equals(type))
                return DELETE;
            else if ("edit".equals(type))
                return EDIT;
            else
                return null;
        }
    }

    private static final String KEY_TYPE = "type";
    private static final String KEY_GUIDE_ID = "guideId";
    private static final String KEY_GREETING = "greeting";

    /**
     * Null marks a value as absent, and the serializer leaves absent values out of the JSON.
     */
    private TYPE type = null;
    private Integer guideId = null;
    private String greeting = null;


    /**
     * Shared by parse and toString, so both use the custom adapter rather than Gson's reflective
     * field mapping.
     */
    private static final Gson GSON = new GsonBuilder()
        .registerTypeAdapter(RequestInfo.class, new RequestInfoDeserializer())
        .create();

    public static RequestInfo parse(String json){
        return GSON.fromJson(json, RequestInfo.class);
    }

    public String getGreeting() {
        return greeting;
    }

    public Integer getGuideId() {
        return guideId;
    }

    public TYPE getType() {
        return type;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    /**
     * Takes a primitive, so a caller can set an id but can never clear it back to null.
     */
    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public String toString(){
        return GSON.toJson(this);
    }

    private static class RequestInfoDeserializer implements JsonDeserializer<RequestInfo>,
            JsonSerializer<RequestInfo> {

        @Override
        public RequestInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext
                context) throws JsonParseException {
            JsonObject obj = json.getAsJsonObject();
            RequestInfo requestInfo = new RequestInfo();
            // A missing key leaves the field null, and an unrecognised type string also ends up
            // null through TYPE.get.
            if (obj.has(KEY_TYPE)){

                requestInfo.setType(TYPE.get(obj.get(KEY_TYPE).getAsString()));
            }
            if (obj.has(KEY_GUIDE_ID)){

                // getAsInt throws if the value is not numeric, which aborts the whole parse.
                requestInfo.setGuideId(obj.get(KEY_GUIDE_ID).getAsInt());
            }
            if (obj.has(KEY_GREETING)){
                requestInfo.setGreeting(obj.get(KEY_GREETING).getAsString());
            }
            return requestInfo;
        }

        @Override
        public JsonElement serialize(RequestInfo src, Type typeOfSrc, JsonSerializationContext
                context) {
            JsonObject jsonObject = new JsonObject();
            if (src.type != null){
                jsonObject.addProperty(KEY_TYPE, src.type.toString());
            }
            if (src.guideId != null){
                jsonObject.addProperty(KEY_GUIDE_ID, src.guideId);
            }
            // An empty greeting is treated like a missing one, so "" is written out as no key and
            // parses back as null.
            if (!TextUtils.isEmpty(src.greeting)){
                jsonObject.addProperty(KEY_GREETING, src.greeting);
            }
            return jsonObject;
        }
    }
}
