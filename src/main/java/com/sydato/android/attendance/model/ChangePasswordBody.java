/*
 * Request body that Gson serialises with the current and new passwords under the keys
 * current_password and new_password.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

public class ChangePasswordBody {
    @SerializedName("current_password") String currentPassword;
    @SerializedName("new_password") String newPassword;

    public ChangePasswordBody(String currentPassword, String newPassword) {
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
    }
}
