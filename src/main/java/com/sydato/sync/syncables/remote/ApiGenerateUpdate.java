/*
 * Callback for fetching a server update as raw JSON for a given timestamp.
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.JsonObject;

public interface ApiGenerateUpdate {
    public JsonObject generateUpdate(long timestamp);
}
