/*
 * Turns a server update response into an Update holding a typed list and a timestamp. The parser
 * finds the data and timestamp elements, and Gson turns the data into an array of the target type.
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydato.sync.syncables.Update;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public class ApiDeserializer<T> {

    private final ApiUpdateParser parser;
    private final Gson gson;
    private final Class<T[]> collectionType;

    @SuppressWarnings("unchecked")
    public ApiDeserializer(ApiUpdateParser parser, Gson gson, Class<T> type) {
        this.parser = parser;
        this.gson = gson;
        // Builds the runtime class of T[], such as String[].class for String, so Gson can
        // deserialize into a concrete array type despite erasure.
        collectionType = (Class<T[]>)Array.newInstance(type, 0).getClass();
    }

    public Update<List<T>> deserialize(JsonObject responseObject) {
        JsonElement data = parser.getData(responseObject);
        JsonElement timestamp = parser.getTimestamp(responseObject);

        // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to it
        // or remove from it.
        List<T> syncables = Arrays.asList(gson.fromJson(data, collectionType));
        long timestampLong = timestamp.getAsLong();
        return new Update<>(syncables, timestampLong);
    }

}
