/*
 * Gson serializer contract that also requires a getGson method returning a Gson instance.
 */
package com.sydato.models;

import com.google.gson.Gson;
import com.google.gson.JsonSerializer;

public interface CustomSerializerModel<T> extends JsonSerializer<T> {

    public Gson getGson();

}
