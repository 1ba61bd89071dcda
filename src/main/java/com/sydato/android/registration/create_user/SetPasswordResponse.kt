/*
 * Gson fills this from a JSON reply whose "jwt" key holds a string and whose "user" key holds a
 * User.
 */
package com.sydato.android.registration.create_user

import com.google.gson.annotations.SerializedName
import com.sydato.models.User

data class SetPasswordResponse(
    @SerializedName("jwt")
    val jwt: String,
    @SerializedName("user")
    val user: User,
)
