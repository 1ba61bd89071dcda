/*
 * Finds the data and timestamp elements inside a server response.
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public interface ApiUpdateParser {
    public JsonElement getData(JsonObject json);
    public JsonElement getTimestamp(JsonObject json);
}
