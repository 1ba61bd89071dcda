package com.sydato.android.session_verification.models

import com.sydato.models.PaginatedResponse

/**
 * A page of a session's attendance record, newest verification action first.
 */
class AttendanceRecordResponse : PaginatedResponse<AttendanceRecordItem>()
