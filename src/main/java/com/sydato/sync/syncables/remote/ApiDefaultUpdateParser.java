/*
 * Reads a server update response: the items sit under "objects" and the timestamp under
 * "meta.timestamp".
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ApiDefaultUpdateParser implements ApiUpdateParser {

    @Override
    public JsonElement getData(JsonObject response) {
        return response.get("objects");
    }

    @Override
    public JsonElement getTimestamp(JsonObject response) {
        // If "meta" is not an object, Gson's getAsJsonObject throws a ClassCastException.
        return response.getAsJsonObject("meta").get("timestamp");
    }

}
