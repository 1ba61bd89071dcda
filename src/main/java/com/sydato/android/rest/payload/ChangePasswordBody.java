/*
 * Gson request body for a password change, carrying the current and new password and a flag asking
 * the server to issue a new JWT.
 */
package com.sydato.android.rest.payload;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordBody {
    @SerializedName("current_password") String currentPassword;
    @SerializedName("new_password") String newPassword;
    /**
     * Boxed Boolean, so a null flag is left out of the JSON under Gson's default handling of
     * nulls.
     */
    @SerializedName("issue_new_jwt") Boolean requiresNewJWT;

    public ChangePasswordBody(String currentPassword, String newPassword, Boolean requiresNewJWT) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.requiresNewJWT = requiresNewJWT;
    }
}
