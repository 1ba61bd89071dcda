/*
 * Turns a list of items into the JSON object sent to the server.
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

public interface ApiSerializer<T> {

    public JsonObject serialize(List<T> data, Gson gson);

}
