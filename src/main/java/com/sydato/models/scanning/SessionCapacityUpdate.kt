package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

/**
 * A session's attendance capacity, as the session-capacity endpoint and a scan response return it;
 * shown as the first row of the attendance record list. maxCapacity is null for a session without a limit.
 */
data class SessionCapacityUpdate(@SerializedName("session_id") val sessionId: Long,
                                 @SerializedName("max_capacity") val maxCapacity: Int?,
                                 @SerializedName("registered_count") val registeredCount: Int,
                                 @SerializedName("verified_count") val verifiedCount: Int)
