/*
 * Sends a list of items to a remote API by serializing it with the injected serializer and Gson
 * into a JSON object, then passing that object to the update endpoint.
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sydato.sync.syncables.DataStore;

import java.util.List;

public class ApiDataStore<T> implements DataStore<List<T>> {

    private final ApiSerializer<T> serializer;
    private final ApiUpdate updateApi;
    private final Gson gson;

    public ApiDataStore(ApiSerializer<T> serializer, ApiUpdate updateApi,
                        Gson gson) {
        this.serializer = serializer;
        this.updateApi = updateApi;
        this.gson = gson;
    }

    @Override
    public void update(List<T> data) {
        // The serializer receives this store's Gson instance, so any Gson configuration affects
        // the payload.
        JsonObject json = serializer.serialize(data, gson);
        updateApi.update(json);
    }

}
