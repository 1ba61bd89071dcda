/*
 * Deserializes error JSON into the ErrorResponse subclass matching its numeric "code", leaving
 * field mapping to Gson.
 */
package com.sydato.android.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.models.ErrorResponse;

import java.lang.reflect.Type;

public class ErrorResponseDeserializer implements JsonDeserializer<ErrorResponse> {
    @Override
    public ErrorResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A body without a "code" field leaves errorCode null, so getAsInt throws.
        JsonElement errorCode = json.getAsJsonObject().get("code");

        return context.deserialize(
                json,
                ErrorResponse.getClassForCode(errorCode.getAsInt()));
    }
}
