/*
 * Response body whose "jwt" JSON field Gson reads into jwt.
 */
package com.sydato.android.attendance.model;

import com.google.gson.annotations.SerializedName;

public class AuthResponse {
    @SerializedName("jwt") public String jwt;
}
