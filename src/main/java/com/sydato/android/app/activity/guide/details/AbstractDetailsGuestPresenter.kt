/*
 * Assembles a meeting's guest rows from three fields: the owner, the known invitations and the
 * users. init stores these and shows rows at once. Given a meeting id, it then fetches fresh
 * invitations through Retrofit, saves them through the Model and shows the rows again.
 * updateInvitation replaces one invitation by id and re-renders. Every render rebuilds the full
 * list in getGuests and hands it to the subclass's showGuests.
 */
package com.sydato.android.app.activity.guide.details

import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.models.AppProfile
import com.sydato.models.PaginatedResponse
import com.sydato.models.User
import com.sydato.persistence.MeetingInvitation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists a meeting's guests: its organizer, the invited guests with their answers (refreshed from the server) and
 * guests without an invitation yet. Subclasses decide how many rows show.
 */
abstract class AbstractDetailsGuestPresenter(
    protected val adapter: DetailsGuestAdapter,
    private val api: MeetingInvitationApi,
    private val model: Model
) {
    private var owner: User? = null
    /**
     * Replaced entirely by a server result or patched one invitation at a time. getGuests reads
     * its current value on each render.
     */
    private var invitations: List<MeetingInvitation> = emptyList()
    private var users: List<User> = emptyList()

    fun init(meetingId: Int?, owner: User?, invitations: List<MeetingInvitation>, users: List<User>) {
        this.owner = owner
        this.invitations = invitations
        this.users = users
        showGuests(getGuests())

        // Rows from local data are already shown. With a null meeting id no fetch happens and
        // those rows stay.
        meetingId?.let { fetchInvitations(it) }
    }

    /**
     * Shows a changed invitation, e.g. after the user answered it.
     */
    fun updateInvitation(invitation: MeetingInvitation?) {
        if (invitation != null) {
            // Drops any invitation with the same id and appends the new one. Row order is still
            // decided by the sort in getGuests.
            invitations = invitations.filter { it.id != invitation.id } + invitation
            showGuests(getGuests())
        }
    }

    protected abstract fun showGuests(guests: List<DetailsGuestAdapter.Guest>)

    private fun fetchInvitations(meetingId: Int) {
        api.getMeetingInvitations(meetingId).enqueue(object : Callback<PaginatedResponse<MeetingInvitation>?> {
            override fun onResponse(call: Call<PaginatedResponse<MeetingInvitation>?>, response: Response<PaginatedResponse<MeetingInvitation>?>) {
                // A response without a body or results is ignored, as is a failure in onFailure,
                // so the rows already shown stay.
                val results = response.body()?.results ?: return
                // The results are saved through the Model first, then the server list replaces the
                // local invitations entirely.
                model.saveInvitations(results)
                invitations = results
                showGuests(getGuests())
            }

            override fun onFailure(call: Call<PaginatedResponse<MeetingInvitation>?>, t: Throwable) {}
        })
    }

    /**
     * Rows come in this order: the owner with OWNER_STATUS, then invitations oldest first (a
     * missing createdAt sorts as 0), then users with no invitation who aren't the owner, shown as
     * pending. E.g. owner A, an invitation for B and users A, B, C give A, B, then C as pending.
     */
    private fun getGuests(): List<DetailsGuestAdapter.Guest> {
        val guests = mutableListOf<DetailsGuestAdapter.Guest>()
        owner?.let { guests.add(DetailsGuestAdapter.Guest(it, MeetingStatusImageView.MeetingStatus.OWNER_STATUS)) }
        invitations.sortedBy { it.createdAt ?: 0L }.forEach {
            guests.add(DetailsGuestAdapter.Guest(toUser(it), getStatus(it.status)))
        }
        val invited = invitations.map { it.guestId }.toSet()
        users.filter { !invited.contains(it.id) && it.id != owner?.id }.forEach {
            guests.add(DetailsGuestAdapter.Guest(it, MeetingStatusImageView.MeetingStatus.PENDING_STATUS))
        }
        return guests
    }

    private fun getStatus(status: String?): MeetingStatusImageView.MeetingStatus {
        // Matches the status text against each enum's status, ignoring case. A null or unknown
        // status falls back to PENDING_STATUS.
        return MeetingStatusImageView.MeetingStatus.values().firstOrNull { it.status.equals(status, ignoreCase = true) }
            ?: MeetingStatusImageView.MeetingStatus.PENDING_STATUS
    }

    private fun toUser(invitation: MeetingInvitation): User {
        // Builds a User only from the guest fields copied onto the invitation, and a missing guest
        // id becomes 0.
        val user = User()
        user.id = invitation.guestId ?: 0
        user.firstName = invitation.guestFirstName
        user.lastName = invitation.guestLastName
        user.avatar = invitation.guestAvatarUrl
        user.appProfile = AppProfile()
        user.appProfile.company = invitation.guestCompany
        user.appProfile.position = invitation.guestPosition
        return user
    }

    interface Model {
        fun saveInvitations(list: List<MeetingInvitation>)
    }
}
