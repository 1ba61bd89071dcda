/*
 * Gson-mapped holder for a "jwt" string, with a getter only.
 */
package com.sydato.android.rest.response;

import com.google.gson.annotations.SerializedName;

public class GetJwtResponse {
    @SerializedName("jwt")
    String jwt;

    public String getJwt() {
        return jwt;
    }
}
