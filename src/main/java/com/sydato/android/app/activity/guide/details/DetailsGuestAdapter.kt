/*
 * Feeds a RecyclerView from a list of Guest pairs set through setGuests, which swaps the list and
 * redraws every row. Each bind looks up the row's child views by id and fills them from the
 * guest's user and status.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.R
import com.sydato.models.User
import com.sydato.ui.component.CircularUserImageView

/**
 * Rows of a meeting's guests: avatar, name, company and the state of their invitation.
 */
class DetailsGuestAdapter(private val context: Context) : RecyclerView.Adapter<DetailsGuestAdapter.ViewHolder>() {

    /**
     * Pairs a user with the status icon to show. The adapter keeps rows in the order the presenter
     * built them.
     */
    class Guest(val user: User, val status: MeetingStatusImageView.MeetingStatus)

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private var guests: List<Guest> = emptyList()

    fun setGuests(guests: List<Guest>) {
        this.guests = guests
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = guests.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_details_guest_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val guest = guests[position]
        val view = holder.itemView
        // The holder keeps no view references, so the child views are looked up on every bind.
        view.findViewById<CircularUserImageView>(R.id.avatar).setUser(guest.user)
        view.findViewById<TextView>(R.id.name).text = guest.user.getName(context)
        // A user without an app profile gets null, which leaves the company text empty.
        view.findViewById<TextView>(R.id.company).text = guest.user.appProfile?.company
        view.findViewById<MeetingStatusImageView>(R.id.meetingStatus).setState(guest.status)
    }
}
