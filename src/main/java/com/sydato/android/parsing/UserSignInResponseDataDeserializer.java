/*
 * Reads the token with JsonUtil and passes it to the Data constructor. It then reads the user
 * object through the Gson context and copies that user's password-change flag onto the data.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.User;
import com.sydato.util.JsonUtil;

import java.lang.reflect.Type;

/**
 * Reads the data of a login or create-user response: {"jwt": .., "user": {..}}. Whether the user
 * must change the password comes from the user's "password_change_needed".
 */
public class UserSignInResponseDataDeserializer implements JsonDeserializer<UserSignInResponse.Data> {

    private static final String JWT = "jwt";
    private static final String USER = "user";

    @Override
    public UserSignInResponse.Data deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = jsonElement.getAsJsonObject();

        UserSignInResponse.Data data = new UserSignInResponse.Data(JsonUtil.getAsString(jsonObject, JWT));

        // A missing or null user member comes back from the context as null, and that null is
        // stored on the data as is.
        User user = context.deserialize(jsonObject.get(USER), User.class);
        data.setUser(user);
        // With no user, setPasswordChangeNeeded is never called, so the flag keeps whatever Data
        // starts with.
        if (user != null) {
            data.setPasswordChangeNeeded(user.isChangePasswordRequired());
        }

        return data;
    }
}
