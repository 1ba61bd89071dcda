/*
 * Builds the JSON payload for an update by wrapping the serialized list in an object under the
 * "objects" key.
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class ApiGsonSerializer<T> implements ApiSerializer<T> {

    private static final String DATA_KEY = "objects";

    private final Gson mGson;

    public ApiGsonSerializer(Gson gson) {
        mGson = gson;
    }

    public JsonObject serialize(List<T> data, Gson gson) {
        JsonObject json = new JsonObject();

        JsonArray jsonArray = null;

        // If either Gson is null, the result is an empty object with no "objects" key.
        if (mGson != null && gson != null) {
            try {
                // Uses the constructor's Gson first; the passed-in Gson is tried only when that
                // tree is null.
                if (mGson.toJsonTree(data) != null) {
                    jsonArray = mGson.toJsonTree(data).getAsJsonArray();
                } else if (gson.toJsonTree(data) != null) {
                    jsonArray = gson.toJsonTree(data).getAsJsonArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonArray != null) {
                json.add(DATA_KEY, jsonArray);
            }
        }

        return json;
    }
}
