/*
 * Gson deserializer contract that also requires a getGson method returning a Gson instance.
 */
package com.sydato.models;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;

public interface CustomDeserializerModel<T> extends JsonDeserializer<T> {

    public Gson getGson();

}
