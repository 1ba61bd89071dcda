/*
 * Builds a UserProfile by assigning its fields directly from the named JSON members. The scalar
 * members go through JsonUtil helpers, and the nested app profile and account list go through the
 * Gson context. The result is a fresh object each call, with no defaults beyond what the helpers
 * and the context return.
 */
package com.sydato.android.parsing;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sydato.models.AppProfile;
import com.sydato.models.UserAccount;
import com.sydato.models.UserProfile;
import com.sydato.util.JsonUtil;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads a user's profile as the profile endpoints return it. Members that are missing or null are
 * left unset; the legacy "user_id" is kept as a string whether it comes as a number or a string.
 */
public class UserProfileDeserializer implements JsonDeserializer<UserProfile> {

    private static final String ID = "id";
    private static final String LEGACY_ID = "user_id";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String AVATAR = "avatar";
    private static final String COVER = "cover";
    private static final String GENDER = "gender";
    private static final String EMAIL = "email";
    private static final String PHONE_NUMBER = "phone_number";
    private static final String APP_PROFILE = "app_profile";
    private static final String ACCOUNTS = "accounts";

    /**
     * The TypeToken keeps the full generic type List<UserAccount>. Without it the context would
     * only see a raw List, because of erasure, and couldn't build UserAccount elements.
     */
    private static final Type ACCOUNTS_TYPE = new TypeToken<List<UserAccount>>() {}.getType();

    @Override
    public UserProfile deserialize(JsonElement jsonElement, Type type,
            JsonDeserializationContext context) throws JsonParseException {
        // getAsJsonObject throws for an array or a primitive, so only an object can be read.
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        UserProfile userProfile = new UserProfile();

        // id goes through getAsInt while user_id goes through getAsString. The two are separate
        // fields, and neither is derived from the other.
        userProfile.id = JsonUtil.getAsInt(jsonObject, ID);
        userProfile.idLegacy = JsonUtil.getAsString(jsonObject, LEGACY_ID);
        userProfile.firstName = JsonUtil.getAsString(jsonObject, FIRST_NAME);
        userProfile.lastName = JsonUtil.getAsString(jsonObject, LAST_NAME);
        userProfile.avatar = JsonUtil.getAsString(jsonObject, AVATAR);
        userProfile.cover = JsonUtil.getAsString(jsonObject, COVER);
        userProfile.gender = JsonUtil.getAsString(jsonObject, GENDER);
        userProfile.email = JsonUtil.getAsString(jsonObject, EMAIL);
        userProfile.phoneNumber = JsonUtil.getAsString(jsonObject, PHONE_NUMBER);
        // A missing app_profile passes null to the context, which returns null. Otherwise whatever
        // adapter is registered for AppProfile reads the object.
        userProfile.appProfile = context.deserialize(jsonObject.get(APP_PROFILE), AppProfile.class);
        // Read as List<UserAccount> through ACCOUNTS_TYPE. A missing or null member gives a null
        // list, not an empty one.
        userProfile.accounts = context.deserialize(jsonObject.get(ACCOUNTS), ACCOUNTS_TYPE);

        return userProfile;
    }
}
