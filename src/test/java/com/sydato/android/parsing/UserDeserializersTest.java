/*
 * Checks that the app's custom Gson deserializers turn sign-in and save-profile JSON into model
 * objects. One Gson instance registers all three deserializers, so a UserSignInResponse parsed as
 * a whole reaches its nested Data through the registered adapter, and a SaveProfileResponse yields
 * the current User.
 */
package com.sydato.android.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.models.User;
import com.sydato.models.UserProfile;

import org.junit.Test;

public class UserDeserializersTest {

    /**
     * Both tests share this instance. Gson uses a registered adapter wherever its type appears,
     * including nested inside a response that is parsed as another class.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(UserSignInResponse.Data.class, new UserSignInResponseDataDeserializer())
            .registerTypeAdapter(UserProfile.class, new UserProfileDeserializer())
            .registerTypeAdapter(SaveProfileResponse.class, new SaveProfileResponseDeserializer())
            .create();

    @Test
    public void loginResponseCarriesJwtUserAndPasswordChangeFlag() {
        // The %s placeholder takes the password_change_needed literal, so the same user JSON
        // serves both the true case and the false case.
        String user = "{\"id\":12,\"user_id\":\"u12\",\"first_name\":\"Ada\",\"last_name\":\"Lovelace\","
                + "\"email\":\"ada@example.com\",\"password_change_needed\":%s}";
        UserSignInResponse response = gson.fromJson("{\"code\":0,\"server_time\":1700000000,\"data\":{"
                + "\"jwt\":\"eyJ.x.y\",\"user\":" + String.format(user, "true") + "}}", UserSignInResponse.class);
        assertEquals(0, response.getCode());
        assertEquals("eyJ.x.y", response.getData().getJwt());
        assertEquals("Ada", response.getData().getUser().getFirstName());
        assertEquals(12, response.getData().getUser().getId());
        // The flag arrives inside the nested user object but is read from Data, so the Data
        // deserializer has to carry it up.
        assertTrue(response.getData().isPasswordChangeNeeded());

        // Parsing Data directly runs the Data deserializer on its own, with the flag set to false.
        UserSignInResponse.Data data = gson.fromJson("{\"jwt\":\"eyJ.a.b\",\"user\":"
                + String.format(user, "false") + "}", UserSignInResponse.Data.class);
        assertFalse(data.isPasswordChangeNeeded());
    }

    @Test
    public void savedProfileReadsNestedAppProfileAndAccountsAndToleratesNulls() {
        // Here user_id arrives as a number, last_name is null and email is absent, while the
        // nested app_profile and accounts exercise the sub-objects.
        User user = gson.fromJson("{\"id\":12,\"user_id\":345,\"first_name\":\"Ada\",\"last_name\":null,"
                + "\"avatar\":\"http://stand-in.test/media/a.png\",\"gender\":\"female\",\"phone_number\":\"555\","
                + "\"app_profile\":{\"company\":\"Acme\",\"position\":\"CTO\"},"
                + "\"accounts\":[{\"id\":1,\"provider\":\"twitter\",\"screen_name\":\"ada\"}]}",
                SaveProfileResponse.class).getCurrentUser();
        assertEquals(12, user.getId());
        // A numeric user_id of 345 must come back from getLegacyUserId as the string "345".
        assertEquals("345", user.getLegacyUserId());
        assertNull(user.getLastName());
        // A key missing from the JSON, like email here, leaves the field null instead of failing
        // the parse.
        assertNull(user.getEmail());
        assertEquals("female", user.getGender());
        assertEquals("Acme", user.getAppProfile().getCompany());
        assertEquals("twitter", user.getUserAccountList().get(0).mProvider);
    }
}
