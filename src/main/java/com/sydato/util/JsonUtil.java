/*
 * Each read goes through one lookup that turns a null object, a missing member and a JSON null
 * into null, then converts the value with Gson's getAs methods.
 */
package com.sydato.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Null-safe reads of a JsonObject's members: a missing or JSON null member gives null or 0.
 */
public class JsonUtil {

    private static JsonElement get(JsonObject jsonObject, String name) {
        JsonElement element = jsonObject != null ? jsonObject.get(name) : null;
        // Without the isJsonNull check, getAsString on a JsonNull would throw instead of giving
        // null.
        return element == null || element.isJsonNull() ? null : element;
    }

    public static String getAsString(JsonObject jsonObject, String name) {
        JsonElement element = get(jsonObject, name);
        return element != null ? element.getAsString() : null;
    }

    public static int getAsInt(JsonObject jsonObject, String name) {
        JsonElement element = get(jsonObject, name);
        // Only absence maps to 0; a present member that cannot be read as a number, such as an
        // object, still makes getAsInt throw.
        return element != null ? element.getAsInt() : 0;
    }

    public static double getAsDouble(JsonObject jsonObject, String name) {
        JsonElement element = get(jsonObject, name);
        return element != null ? element.getAsDouble() : 0;
    }
}
