/*
 * Renders one guest row whose remove button asks a GuestContract to drop that user; the ViewHolder
 * inflates the row layout and hands the row its contract.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.sydato.android.R
import com.sydato.attendees.AttendeeItemView
import com.sydato.attendees.ViewHolderUser
import com.sydato.models.User

class AdHocGuestItemView
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet?,
) : AttendeeItemView(context, set) {

    var contract: GuestContract? = null

    override fun setItem(user: User?) {
        super.setItem(user)

        // Re-enabled on every bind because a recycled row may still be disabled from an earlier
        // tap.
        findViewById<ImageView>(R.id.remove).isEnabled = true
        findViewById<ImageView>(R.id.remove).setOnClickListener {
            // Disabling ignores repeat taps; the removal runs 200 ms later and does nothing if no
            // contract is set.
            findViewById<ImageView>(R.id.remove).isEnabled = false
            postDelayed(
                {
                    contract?.removeUserAsGuest(user)
                },
                200
            )
        }
    }

    interface GuestContract {
        fun removeUserAsGuest(user: User?)
    }

    class ViewHolder(context: Context, parent: ViewGroup, contract: GuestContract?)
        : ViewHolderUser(LayoutInflater.from(context).inflate(R.layout.view_adhoc_guest_item,
        parent, false)) {
        init {
            (itemView as? AdHocGuestItemView)?.let {
                it.contract = contract
            }
        }
    }
}
