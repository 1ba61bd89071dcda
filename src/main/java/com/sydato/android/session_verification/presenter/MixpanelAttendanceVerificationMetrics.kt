/*
 * Turns each attendance verification event into a named analytics event and sends it through
 * AnalyticsTrackerUtil. Each override builds its event with TrackerEventBuilder: it sets the event
 * name, adds `session_id` and any attendee or method properties, then builds and passes the event
 * to `trackEvent`. The class keeps no state, so calls need no particular order.
 */
package com.sydato.android.session_verification.presenter

import com.sydato.analytics.AnalyticsTrackerUtil
import com.sydato.analytics.TrackerEvent
import com.sydato.analytics.TrackerEventBuilder
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser

class MixpanelAttendanceVerificationMetrics : AttendanceVerificationMetrics {

    /**
     * This is the single exit point, so every event reaches the tracker the same way.
     */
    private fun trackEvent(event: TrackerEvent) {
        AnalyticsTrackerUtil.trackEvent(event)
    }

    override fun onAttendanceRecordViewed(sessionId: Long) {
        val event = TrackerEventBuilder()
            .setEvent("AttendeeVerificationRecordsView")
            .addProperty("session_id", sessionId)
            .build()

        this.trackEvent(event)
    }

    override fun onScannerViewed(sessionId: Long) {
        val event = TrackerEventBuilder()
            .setEvent("AttendeeVerificationScannerView")
            .addProperty("session_id", sessionId)
            .build()

        this.trackEvent(event)
    }

    /**
     * The method is sent as its value property, but the state is sent as the enum constant name;
     * for example, ALREADY_VERIFIED is sent as the text "ALREADY_VERIFIED".
     */
    override fun onVerificationCreated(sessionId: Long, attendee: ScanAttendeeUser, verificationState: ScanAttendeeResponse.State, method: AttendanceVerificationMetrics.VerificationMethod) {
        val event = TrackerEventBuilder()
            .setEvent("AttendeeVerificationRecordCreated")
            .addProperty("verified_attendee", attendee.id)
            .addProperty("session_id", sessionId)
            .addProperty("method", method.value)
            .addProperty("verification_state", verificationState.name)
            .build()

        this.trackEvent(event)
    }

    /**
     * A deletion event carries no verification_state, only the attendee id, the session and the
     * delete method value.
     */
    override fun onVerificationDeleted(sessionId: Long, attendee: ScanAttendeeUser, method: AttendanceVerificationMetrics.DeleteMethod) {
        val event = TrackerEventBuilder()
            .setEvent("AttendeeVerificationRecordDeleted")
            .addProperty("verified_attendee", attendee.id)
            .addProperty("session_id", sessionId)
            .addProperty("method", method.value)
            .build()

        this.trackEvent(event)
    }
}
