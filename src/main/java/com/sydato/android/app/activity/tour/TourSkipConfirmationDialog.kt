package com.sydato.android.app.activity.tour

import android.app.Activity
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.sydato.android.R
import com.sydato.persistence.guide.GuideTourStop

/** Asks whether to leave the current route and head for another stop instead. */
class TourSkipConfirmationDialog(private val activity: Activity) {

    fun showDialog(tourStop: GuideTourStop, confirmListener: DialogInterface.OnClickListener) {
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.SKIP_TO_STOP_CONFIRMATION, tourStop.name))
            .setPositiveButton(R.string.SKIP, confirmListener)
            .setNegativeButton(R.string.CANCEL, null)
            .show()
    }

    companion object {
        /** The stop position to store so that the tour goes on walking to the given stop. */
        fun calculateSkipPosition(tourStop: GuideTourStop): Float = (tourStop.rank ?: 0) - 1f
    }
}
