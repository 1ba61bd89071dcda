/*
 * Gson data class of a scanned attendee's user: a numeric id plus a nullable first name, last name
 * and email.
 */
package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

data class ScanAttendeeUser(@SerializedName("id") val id: Long,
                            @SerializedName("first_name") val firstName: String?,
                            @SerializedName("last_name") val lastName: String?,
                            @SerializedName("email") val email: String?)
