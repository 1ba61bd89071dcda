/*
 * Sink that delivers a JSON payload to the remote update endpoint.
 */
package com.sydato.sync.syncables.remote;

import com.google.gson.JsonObject;

public interface ApiUpdate {
    public void update(JsonObject jsonObject);
}
