/*
 * Adapter for attendance search results, with one record delegate whose search flag is true, so
 * row subtext shows only the email; it has no capacity row and no sticky headers.
 */
package com.sydato.android.session_verification.view

import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.AttendanceRecordItemDelegate
import com.sydato.bindableadapter.DelegateAdapter

class AttendanceRecordSearchAdapter(guideId: Long, deleteListener: AttendanceRecordItemView.DeleteListener)
    : DelegateAdapter<AttendanceRecordItem>() {

    init {
        registerDelegate(AttendanceRecordItemDelegate(guideId, true, deleteListener))
    }
}
