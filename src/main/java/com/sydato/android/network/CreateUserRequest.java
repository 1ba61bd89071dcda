/*
 * Collects sign-up fields and sends them through AccountApi.createUser together with the provider,
 * bundle and credentials inherited from CurrentUserRequest.
 */
package com.sydato.android.network;

import com.sydato.android.model.UserSignInResponse;

import java.io.File;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class CreateUserRequest extends CurrentUserRequest {

    private static final String IMAGE_MIME_TYPE = "";


    /**
     * The image parts stay null unless setAvatar or setCover is called.
     */
    private TypedFile avatar;
    private TypedFile cover;
    private TypedString firstName;
    private TypedString gender;
    private TypedString lastName;


    public void setAvatar(File avatar) {
        this.avatar = new TypedFile(IMAGE_MIME_TYPE, avatar);
    }

    public void setCover(File cover) {
        this.cover = new TypedFile(IMAGE_MIME_TYPE, cover);
    }

    public void setFirstName(String firstName) {
        // A null first name, last name or gender becomes an empty string part, so these fields are
        // non-null once their setters have run, and any field whose setter is never called stays
        // null.
        this.firstName = firstName == null ? new TypedString("") : new TypedString(firstName);
    }

    public void setGender(String gender) {
        this.gender = gender == null ? new TypedString("") : new TypedString(gender);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName == null ? new TypedString("") : new TypedString(lastName);
    }

    @Override
    protected UserSignInResponse executeRequest(AccountApi api) {
        return api.createUser(avatar, cover, firstName, lastName, gender, provider, bundleId, credentials);
    }
}
