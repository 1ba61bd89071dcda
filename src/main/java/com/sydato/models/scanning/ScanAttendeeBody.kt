/*
 * A request body serialized with Gson names. Both factories set exactly one of qr_badge or email
 * and leave the other null.
 */
package com.sydato.models.scanning

import com.google.gson.annotations.SerializedName

data class ScanAttendeeBody(@SerializedName("session") val session: Long,
                            @SerializedName("qr_badge") val qrBadge: String?,
                            @SerializedName("email") val email: String?,
                            @SerializedName("space_uid") val spaceUid: String) {

    companion object {
        fun fromScanResult(session: Long, spaceUid: String, result: IdentityScanResult): ScanAttendeeBody {
            // Only the raw scanned text is sent, as qr_badge. The attendee id, import id and names
            // are left out.
            return ScanAttendeeBody(session, result.rawResult, null, spaceUid)
        }

        fun fromEmail(session: Long, spaceUid: String, email: String): ScanAttendeeBody {
            // The email is sent in place of a badge, and qr_badge stays null.
            return ScanAttendeeBody(session, null, email, spaceUid)
        }
    }
}
