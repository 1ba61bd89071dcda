/*
 * Gson deserializer that builds a BillingKey from a JSON object with sdid and sdid_secret fields.
 */
package com.sydato.android.billing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BillingKeyDeserializer implements JsonDeserializer<BillingKey> {

    @Override
    public BillingKey deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the payload is not a JSON object.
        final JsonObject jsonObject = json.getAsJsonObject();

        final JsonElement sdidJson = jsonObject.get("sdid");
        final JsonElement sdidSecretJson = jsonObject.get("sdid_secret");

        // An absent field leaves the element null, so this throws instead of producing a key with
        // missing parts.
        final String sdid = sdidJson.getAsString();
        final String secret = sdidSecretJson.getAsString();

        return new BillingKey(sdid, secret);
    }
}
