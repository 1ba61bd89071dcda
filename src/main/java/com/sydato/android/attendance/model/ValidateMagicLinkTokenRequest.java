/*
 * Request body carrying a single token string, serialised by Gson under the key "token".
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

public class ValidateMagicLinkTokenRequest {
    @SerializedName("token") String token;

    public ValidateMagicLinkTokenRequest(String token) {
        this.token = token;
    }
}
