/*
 * Feeds a RecyclerView a list that may begin with one SessionCapacityUpdate row followed by
 * attendance records, grouped under sticky date headers. One delegate is registered for capacity
 * rows and one for records. hasSessionCapacity tracks whether position 0 holds the capacity row,
 * so replacing the records keeps it in place. Header ids are each record's start-of-day millis,
 * and they also decide which rows get a decoration.
 */
package com.sydato.android.session_verification.view

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.android.session_verification.util.AttendanceRecordItemDelegate
import com.sydato.android.session_verification.view.capacity.AttendanceRecordScanCapacityView
import com.sydato.bindableadapter.Decoratable
import com.sydato.bindableadapter.Delegate
import com.sydato.bindableadapter.DelegateAdapter
import com.sydato.models.scanning.SessionCapacityUpdate

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class AttendanceRecordAdapter(guideId: Long, deleteListener: AttendanceRecordItemView.DeleteListener)
    : DelegateAdapter<Any>(), StickyRecyclerHeadersAdapter<AttendanceRecordAdapter.StickyHeaderViewHolder>, Decoratable {

    private val dateTimeFormatter: DateTimeFormatter
    /**
     * Once set true it is never reset, so from then on position 0 is always treated as the
     * capacity row.
     */
    private var hasSessionCapacity = false;

    init {
        dateTimeFormatter = DateTimeFormat.shortDate()

        registerDelegate(Delegate<SessionCapacityUpdate, AttendanceRecordScanCapacityView>(
                SessionCapacityUpdate::class.java,
                AttendanceRecordScanCapacityView::class.java,
                R.layout.view_attendance_record_session_capacity))

        // false marks these as non-search rows, so their subtext includes the verification time.
        registerDelegate(AttendanceRecordItemDelegate(guideId, false, deleteListener))
    }

    private fun getSectionHeaderForTimestamp(timestamp: Long): String {
        return dateTimeFormatter.print(timestamp)
    }

    /**
     * Records from the same calendar day share one id, so they fall under the same sticky header;
     * non-record rows get -1.
     */
    override fun getHeaderId(i: Int): Long {
        val item = getItemAt(i)
        if (item is AttendanceRecordItem) {
            return item.timestamp.withTimeAtStartOfDay().millis
        } else {
            return -1
        }
    }

    override fun onBindHeaderViewHolder(viewHolder: StickyHeaderViewHolder, i: Int) {
        // The header id is a start-of-day time in millis, so printing it gives that day's short
        // date in the default locale.
        viewHolder.textView.text = getSectionHeaderForTimestamp(getHeaderId(i))
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): StickyHeaderViewHolder {
        return StickyHeaderViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.view_component_row_header_refresh, parent, false) as TextView)
    }

    override fun setItems(list: MutableList<Any>?) {
        if (hasSessionCapacity) {
            // The existing capacity row is carried ahead of the new list; a null list leaves only
            // the capacity row.
            val capacity = getItemAt(0)
            val items: MutableList<Any> = mutableListOf()
            items.add(capacity)
            if (list != null) {
                items.addAll(list)
            }
            super.setItems(items)
        } else {
            super.setItems(list)
        }
    }

    fun setSessionCapacityInfo(sessionCapacity: SessionCapacityUpdate) {
        // Replacement is done by removing and reinserting at position 0, which keeps the capacity
        // row first.
        if (hasSessionCapacity) {
            // Item has been added previously, change it.
            removeItem(getItemAt(0))
            addItem(0, sessionCapacity)
        } else {
            // Item has not been added previously, add it.
            addItem(0, sessionCapacity)
            hasSessionCapacity = true
        }
    }

    /**
     * A row is decorated only when the next row falls on the same day. For example, if rows 3 and
     * 4 share a date, row 3 returns true, while the last row and the capacity row always return
     * false.
     */
    override fun shouldDecorate(i: Int): Boolean {
        if (hasSessionCapacity && i == 0) {
            return false
        } else {
            return if (i < itemCount - 1) getHeaderId(i) == getHeaderId(i + 1) else false
        }
    }

    class StickyHeaderViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
