/*
 * Defines the analytics events of the attendance screens. Activities report screen views, and the
 * presenter reports each created or deleted verification together with the method that produced
 * it.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser

interface AttendanceVerificationMetrics {

    fun onAttendanceRecordViewed(sessionId: Long)
    fun onScannerViewed(sessionId: Long)
    fun onVerificationCreated(sessionId: Long, attendee: ScanAttendeeUser, verificationState: ScanAttendeeResponse.State, method: VerificationMethod)
    fun onVerificationDeleted(sessionId: Long, attendee: ScanAttendeeUser, method: DeleteMethod)

    /**
     * The value strings are the lowercase labels sent along with the events.
     */
    enum class VerificationMethod(val value: String) {
        SCAN("scan"),
        EMAIL("email")
    }

    /** Also the "method" the server records for an unverification. */
    enum class DeleteMethod(val value: String) {
        SCAN("scan"),
        EMAIL("email"),
        ATTENDANCE_RECORD("attendance_record")
    }
}
