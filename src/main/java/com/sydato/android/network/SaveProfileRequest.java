/*
 * Builds a multipart profile update and sends it through ApiRequest's executeRequest hook using
 * the account API. Callers create it with the user id and JWT header and call whichever setters
 * they need. The fields gathered so far are then passed together in one saveProfile call. Text
 * fields are wrapped as TypedString and the avatar as a TypedFile.
 */
package com.sydato.android.network;

import com.sydato.android.feature.user.profile.edit_settings.RequestBodyAppProfile;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.util.AccountUtil;

import java.io.File;

import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

public class SaveProfileRequest extends ApiRequest<SaveProfileResponse> {

    private static final String IMAGE_MIME_TYPE = "";

    private final int userId;
    private final String jwtHeader;
    /**
     * Any field whose setter was never called stays null and is passed to saveProfile as null.
     */
    private RequestBodyAppProfile appProfile;

    private TypedFile avatar;
    private TypedString firstName;
    private TypedString gender;
    private TypedString lastName;
    private TypedString phoneNumber;

    public SaveProfileRequest(int userId, String jwtHeader) {
        this.userId = userId;
        this.jwtHeader = jwtHeader;
    }

    public void setAppProfile(String dietaryNeeds,
                              String dietaryOther,
                              String phoneNumber,
                              String title,
                              String city,
                              String state,
                              String country) {
        this.appProfile = new RequestBodyAppProfile(dietaryNeeds, dietaryOther, phoneNumber, title, city, state, country);
    }

    public void setAvatar(File avatarFile) {
        avatar = new TypedFile(IMAGE_MIME_TYPE, avatarFile);
    }

    public void setFirstName(String firstName) {
        // A null argument is replaced by an empty TypedString, so once a setter has run its part
        // is never null, unlike fields left unset.
        this.firstName = firstName == null ? new TypedString("") : new TypedString(firstName);
    }

    public void setGender(String gender) {
        // The gender is first mapped by AccountUtil into the form the API takes, and a null result
        // from that mapping is handled like a null name.
        String newGender = AccountUtil.convertGenderToNewAPI(gender);
        this.gender = newGender == null ? new TypedString("") : new TypedString(newGender);
    }

    public void setLastName(String lastName) {
        this.lastName = lastName == null ? new TypedString("") : new TypedString(lastName);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? new TypedString("") : new TypedString(phoneNumber);
    }

    @Override
    protected SaveProfileResponse executeRequest(AccountApi api) {
        return api.saveProfile(
                userId,
                jwtHeader,
                avatar,
                firstName,
                lastName,
                phoneNumber,
                gender,
                appProfile);
    }

    public interface Callback {
        void onSuccess();
        void onFailure();
    }

}
