package com.sydato.android.app.activity.guide.details

import com.sydato.android.schedule.MeetingInvitationApi

/**
 * The guests on a meeting's details: the first [userLimit] of them, and "view all" when there are more.
 */
class DetailsGuestPresenter(
    adapter: DetailsGuestAdapter,
    api: MeetingInvitationApi,
    model: Model,
    private val userLimit: Int,
    private val view: View
) : AbstractDetailsGuestPresenter(adapter, api, model) {

    override fun showGuests(guests: List<DetailsGuestAdapter.Guest>) {
        // For example, with userLimit 3 and 5 guests, three rows show along with "view all". With
        // exactly 3 guests, "view all" is hidden.
        adapter.setGuests(guests.take(userLimit))
        if (guests.size > userLimit) {
            view.showViewAllGuests()
        } else {
            view.hideViewAllGuests()
        }
    }

    interface View {
        fun showViewAllGuests()
        fun hideViewAllGuests()
    }
}
