/*
 * A Gson-mapped reply to an attendee scan, with the verification state string, attendee,
 * verification id and session capacity.
 */
package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

data class ScanAttendeeResponse(@SerializedName("verification_state") val verificationState: String,
                                @SerializedName("attendee") val attendee: ScanAttendeeUser,
                                @SerializedName("attendee_verification_id") val attendeeVerificationId: Long,
                                @SerializedName("session_capacity") val sessionCapacity: SessionCapacityUpdate) {

    /**
     * The state is recomputed on each access. valueOf throws IllegalArgumentException when the
     * string does not match a constant name exactly, case included.
     */
    val state: State
        get() = State.valueOf(verificationState)

    /**
     * The constant names must match the server's verification_state strings, because they are
     * looked up by name.
     */
    enum class State {
        UNREGISTERED_AND_SESSION_FULL,
        REGISTERED_AND_SESSION_FULL,
        WAITLISTED_AND_SESSION_FULL,
        WAITLISTED_AND_SESSION_NOT_FULL,
        UNREGISTERED_AND_SESSION_NOT_FULL,
        AUTO_VERIFIED,
        ALREADY_VERIFIED,
        VERIFIED,
        UNVERIFIED,
    }
}
