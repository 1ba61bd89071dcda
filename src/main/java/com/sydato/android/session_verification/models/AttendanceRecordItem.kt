/*
 * A Gson model of one attendance record row, with a derived DateTime and a derived verified flag.
 */
package com.sydato.android.session_verification.models

import com.google.gson.annotations.SerializedName
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser

import org.joda.time.DateTime

/**
 * One attendee's verification for a session, as the attendance record lists it.
 */
data class AttendanceRecordItem(@SerializedName("id") val id: Long,
                                @SerializedName("attendee") val attendee: ScanAttendeeUser,
                                @SerializedName("verification_state") val verificationState: String,
                                @SerializedName("last_verification_action_timestamp") val lastVerificationActionTimestamp: Long) {

    val timestamp: DateTime
        get() = DateTime(lastVerificationActionTimestamp)

    val verified: Boolean
        get() = verificationState != ScanAttendeeResponse.State.UNVERIFIED.name
}
