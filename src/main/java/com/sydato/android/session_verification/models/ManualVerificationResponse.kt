/*
 * A Gson model of the reply to a manual verification: the record id, the new state name, which the
 * presenter maps with State.valueOf, and the session's updated capacity.
 */
package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName
import com.sydato.models.scanning.SessionCapacityUpdate

data class ManualVerificationResponse(@SerializedName("id") val id: Long,
                                      @SerializedName("verification_state") val verificationState: String,
                                      @SerializedName("session_capacity") val sessionCapacity: SessionCapacityUpdate)
