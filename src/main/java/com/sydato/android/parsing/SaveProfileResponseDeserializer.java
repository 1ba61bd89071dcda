/*
 * Reads a save-profile reply by deserializing the whole object as a UserProfile through the Gson
 * context. It then builds a User from that profile with UserFactory and stores the user as the
 * response's current user.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sydato.android.factory.UserFactory;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.models.User;
import com.sydato.models.UserProfile;

import java.lang.reflect.Type;

public class SaveProfileResponseDeserializer implements JsonDeserializer<SaveProfileResponse> {

    @Override
    public SaveProfileResponse deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {

        // The top-level object itself holds the profile, not a nested field. A reply that is not
        // an object fails in getAsJsonObject.
        UserProfile userProfile = context.deserialize(jsonElement.getAsJsonObject(), UserProfile.class);
        User user = UserFactory.createUser(userProfile);

        SaveProfileResponse response = new SaveProfileResponse();
        response.setCurrentUser(user);

        return response;
    }
}
