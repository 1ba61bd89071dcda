/*
 * Renders one attendance record row: an avatar, a name, an email and/or time subtext, an
 * attendance indicator and an overflow button that opens a delete pop-up. bindObject stores the
 * item, so when the pop-up reports a delete press the view forwards that item to deleteListener.
 * The owning delegate must set deleteListener and isSearch before the row is bound or used.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.session_verification.models.AttendanceRecordItem
import com.sydato.bindableadapter.Bindable
import com.sydato.models.util.UserUtil
import com.sydato.ui.component.CircularUserImageView
import com.sydato.ui.themeable.ChameleonGBLinearLayout

import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class AttendanceRecordItemView(context: Context, attributeSet: AttributeSet?) : ChameleonGBLinearLayout(context, attributeSet),
        Bindable<AttendanceRecordItem>, DeleteAttendanceRecordPopUpMenu.DeletePressedListener {

    /**
     * Chosen once at construction from the device's 24-hour setting; the 12-hour pattern prints
     * values like 3:05PM.
     */
    private val formatter: DateTimeFormatter = if (DateFormat.is24HourFormat(context)) DateTimeFormat.forPattern("kk:mm") else DateTimeFormat.forPattern("h:mmaa")
    private val bullet = "\u2022"
    var guideId : Long = -1
    var isSearch = false
    private lateinit var item : AttendanceRecordItem

    /**
     * Accessing this before the delegate assigns it throws, so onDeletePressed depends on the
     * delegate having set it.
     */
    lateinit var deleteListener : DeleteListener

    /**
     * Without an email, the subtext is empty in search and the time otherwise. With an email,
     * search shows just the email, and other rows show the email, a bullet and the time, such as
     * "email • 14:05".
     */
    private fun makeSubtext(item: AttendanceRecordItem) : CharSequence {
        return when {
            item.attendee.email == null ->
                if (isSearch) ""
                else formatter.print(item.timestamp)
            isSearch -> item.attendee.email!!
            else -> "${item.attendee.email} $bullet ${formatter.print(item.timestamp)}"
        }
    }

    private fun showMenu() {
        // A new pop-up is built on each click, anchored to the overflow icon, with this view
        // receiving the delete press.
        val verificationRecordMenu = DeleteAttendanceRecordPopUpMenu(this, findViewById<ImageView>(R.id.overflow))
        verificationRecordMenu.show(this)
    }

    override fun onDeletePressed() {
        deleteListener.onDeletePressed(item)
    }

    override fun bindObject(item: AttendanceRecordItem) {
        this.item = item

        val user = item.attendee
        findViewById<CircularUserImageView>(R.id.avatar).setScanAttendeeUser(item.attendee)
        findViewById<TextView>(R.id.name).text = UserUtil.getName(context, user.firstName, user.lastName)

        val subtext = makeSubtext(item)
        findViewById<TextView>(R.id.verificationInfo).text = subtext
        // An empty subtext is hidden with GONE so it takes up no space in the row.
        findViewById<TextView>(R.id.verificationInfo).visibility = if (subtext.isEmpty()) View.GONE else View.VISIBLE

        findViewById<AttendanceIndicator>(R.id.attendanceIndicator).setAttending(item.verified)
        // The click listener is reset on every bind, so a recycled view always opens the menu for
        // its current item.
        findViewById<ImageView>(R.id.overflow).setOnClickListener { showMenu() }
    }

    interface DeleteListener {
        fun onDeletePressed(deletedItem : AttendanceRecordItem)
    }
}
