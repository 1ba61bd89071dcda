/*
 * Produces an Update from the server for changes since a timestamp. The raw JSON is fetched
 * through the ApiGenerateUpdate callback and turned into a typed list and timestamp by
 * ApiDeserializer.
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.JsonObject;
import com.sydato.sync.syncables.Update;
import com.sydato.sync.syncables.UpdateGenerator;

import java.util.List;

public class ApiUpdateGenerator<T> implements UpdateGenerator<List<T>> {

    private final ApiDeserializer<T> deserializer;
    private final ApiGenerateUpdate generateUpdateApi;

    public ApiUpdateGenerator(ApiDeserializer<T> deserializer,
                   ApiGenerateUpdate generateUpdateApi) {
        this.deserializer = deserializer;
        this.generateUpdateApi = generateUpdateApi;
    }

    @Override
    public Update<List<T>> generate(long timestamp) {
        // The timestamp is passed through unchanged. Any exception from the fetch or from
        // deserialization reaches the caller.
        JsonObject responseObject = generateUpdateApi.generateUpdate(timestamp);
        return deserializer.deserialize(responseObject);
    }

}
