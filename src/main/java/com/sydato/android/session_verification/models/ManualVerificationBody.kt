package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName

/**
 * Verifies an attendee for a session by hand, whatever their registration.
 */
data class ManualVerificationBody(@SerializedName("session") val session: Long,
                                  @SerializedName("user_id") val userId: Long)
