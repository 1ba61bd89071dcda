/*
 * Supplies the adapter delegate for attendance record rows. After the base class builds each view
 * holder, it copies the constructor's guide id, search flag and delete listener onto the new
 * AttendanceRecordItemView, so every row from one delegate shares those three values.
 */
package com.sydato.android.session_verification.util

import android.view.ViewGroup

import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.view.AttendanceRecordItemView
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.bindableadapter.Delegate

class AttendanceRecordItemDelegate(val guideId: Long, val isSearch: Boolean, val deleteListener: AttendanceRecordItemView.DeleteListener)
    : Delegate<AttendanceRecordItem, AttendanceRecordItemView>(AttendanceRecordItem::class.java,
    AttendanceRecordItemView::class.java,
    R.layout.view_attendance_record_item) {

    override fun onCreateViewHolder(group : ViewGroup?): BindableViewHolder<AttendanceRecordItem, AttendanceRecordItemView> {
        // The values are set at creation rather than at bind time, and isSearch must already be in
        // place because the view's bindObject reads it to build the subtext.
        val holder: BindableViewHolder<AttendanceRecordItem, AttendanceRecordItemView> = super.onCreateViewHolder(group);
        holder.itemView.guideId = guideId
        holder.itemView.deleteListener = deleteListener
        holder.itemView.isSearch = isSearch
        return holder
    }
}
