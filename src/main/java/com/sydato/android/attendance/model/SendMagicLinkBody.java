/*
 * Request body carrying one address, serialised by Gson under the key "email".
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

public class SendMagicLinkBody {
    @SerializedName("email") String email;

    public SendMagicLinkBody(String email) {
        this.email = email;
    }
}
