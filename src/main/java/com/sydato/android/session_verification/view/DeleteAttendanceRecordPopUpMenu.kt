package com.sydato.android.session_verification.view

import android.view.View

import androidx.appcompat.widget.PopupMenu

import com.sydato.android.R

/**
 * The overflow menu of an attendance record row: its one item deletes the record (unverifies the attendee).
 */
class DeleteAttendanceRecordPopUpMenu(view: View, anchor: View) {

    /**
     * The menu takes the row's context and opens at anchor.
     */
    private val popupMenu = PopupMenu(view.context, anchor)

    init {
        popupMenu.menu.add(R.string.DELETE_RECORD)
    }

    fun show(listener: DeletePressedListener) {
        // The listener is replaced on every show, so only the latest one gets the press. Returning
        // true marks the click as handled.
        popupMenu.setOnMenuItemClickListener {
            listener.onDeletePressed()
            true
        }
        popupMenu.show()
    }

    interface DeletePressedListener {
        fun onDeletePressed()
    }
}
