/*
 * Renders one selectable user row with two buttons, add and added, and shows exactly one of them
 * according to the contract's userIsGuest answer. Tapping either button disables it and tells the
 * contract to add or remove the user. 200 ms later the row asks the contract again which button to
 * show. The ViewHolder inflates the row layout and attaches the contract.
 */
package com.sydato.android.schedule.adhoc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.sydato.android.R
import com.sydato.attendees.AttendeeItemView
import com.sydato.attendees.ViewHolderUser
import com.sydato.models.User
import com.sydato.ui.component.ComponentButton

class AdHocGuestSelectItemView
@JvmOverloads
constructor(
    context: Context,
    set: AttributeSet?,
) : AttendeeItemView(context, set) {

    var contract: GuestSelectContract? = null

    // A null contract counts as not a guest, so the add button is shown.
    internal fun setButtonState(user: User?) {
        if (contract != null && contract!!.userIsGuest(user)) {
            findViewById<ComponentButton>(R.id.add).visibility = View.GONE
            findViewById<ComponentButton>(R.id.added).visibility = View.VISIBLE
            findViewById<ComponentButton>(R.id.added).isEnabled = true
        } else {
            findViewById<ComponentButton>(R.id.added).visibility = View.GONE
            findViewById<ComponentButton>(R.id.add).visibility = View.VISIBLE
            findViewById<ComponentButton>(R.id.add).isEnabled = true
        }
    }

    override fun setItem(user: User?) {
        super.setItem(user)

        setButtonState(user)
        // For example, a non-guest row shows add; a tap calls setUserAsGuest, and if userIsGuest
        // returns true 200 ms later, added becomes visible and enabled.
        findViewById<ComponentButton>(R.id.add).setOnClickListener {
            findViewById<ComponentButton>(R.id.add).isEnabled = false
            contract?.setUserAsGuest(user)
            findViewById<ComponentButton>(R.id.add).postDelayed(
                {
                    setButtonState(user)
                },
                200
            )
        }
        findViewById<ComponentButton>(R.id.added).setOnClickListener({
            // Stays disabled until the delayed setButtonState enables whichever button it shows,
            // so a second tap in the meantime is ignored.
            findViewById<ComponentButton>(R.id.added).isEnabled = false
            contract?.removeUserAsGuest(user)
            findViewById<ComponentButton>(R.id.added).postDelayed(
                {
                    setButtonState(user)
                },
                200
            )
        })
    }

    interface GuestSelectContract {
        fun setUserAsGuest(user: User?)
        fun removeUserAsGuest(user: User?)
        fun userIsGuest(user: User?): Boolean
    }

    class ViewHolder(context: Context, parent: ViewGroup, contract: GuestSelectContract?)
        : ViewHolderUser(LayoutInflater.from(context).inflate(R.layout.view_adhoc_guest_select_item,
        parent, false)) {
        init {
            (itemView as? AdHocGuestSelectItemView)?.let {
                it.contract = contract
            }
        }

    }
}
