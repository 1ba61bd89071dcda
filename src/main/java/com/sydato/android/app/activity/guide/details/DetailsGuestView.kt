/*
 * Shows a meeting's guests and invitations in a recycler list, or hides itself when there is
 * nothing to show. After inflation it gathers the schedule item, its invitations, its owner and
 * the cached guest users from the hosting AdHocSessionDetailsContext, and passes them to
 * DetailsGuestPresenter. The view is also the presenter's Model and View, so the presenter calls
 * back into saveInvitations and the show/hide methods for the "view all guests" row. While
 * attached to a window it listens for MyScheduleUpdateEvent and passes the refreshed invitation to
 * the presenter.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.AdHocSessionDetailsContext
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.schedule.util.ScheduleUtilKotlin
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DetailsGuestView(
    context: Context,
    set: AttributeSet
) : LinearLayout(context, set), AbstractDetailsGuestPresenter.Model, DetailsGuestPresenter.View {
    /**
     * Properties initialise in declaration order, so adapter, api and userLimit must stay above
     * presenter, which reads all of them in its constructor.
     */
    private val adapter = DetailsGuestAdapter(context)
    private val api = RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)
    /**
     * Null when the view is inflated outside an AdHocSessionDetailsContext; the view then hides
     * itself in onFinishInflate and ignores schedule update events.
     */
    private val detailsContext: AdHocSessionDetailsContext? = context as? AdHocSessionDetailsContext
    private val userLimit = 3
    private val presenter = DetailsGuestPresenter(adapter, api, this, userLimit, this)

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(context)
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).layoutManager = manager
    }

    override fun hideViewAllGuests() {
        findViewById<LinearLayout>(R.id.viewAllGuestsContainer).visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here and unregistering in onDetachedFromWindow keeps the bus from holding
        // this view after it leaves the window, and avoids registering the same subscriber twice.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because the presenter may update views; without a context or
     * schedule item the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msue: MyScheduleUpdateEvent) {
        val scheduleItem = detailsContext?.scheduleItem
        scheduleItem?.let {
            val invitation = ScheduleUtilKotlin.getMyRelevantMeetingInvitation(context, it)
            presenter.updateInvitation(invitation)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val scheduleItem = detailsContext?.scheduleItem
        val allRelevantInvitations = ScheduleUtil.getAllRelevantInvitations(context, scheduleItem)
        val guestList = scheduleItem?.guestList

        // The view is hidden when either the invitation list or the guest list is missing, for
        // example no context, or zero invitations with a null guest list; otherwise the else
        // branch can treat detailsContext and scheduleItem as non-null.
        if (detailsContext == null || scheduleItem == null || (allRelevantInvitations.isNullOrEmpty() && guestList.isNullOrEmpty())) {
            visibility = GONE
        } else {
            initRecyclerView()
            val owner = ScheduleUtilKotlin.getAdHocScheduleItemOwner(context, scheduleItem)
            // Guest users come from the local cache, looked up within the current guide's product.
            val users = ScheduleUtil.getUsersFromCache(context, guestList, detailsContext.guide.productIdentifier)

            findViewById<TextView>(R.id.viewAllGuests).setOnClickListener {
                ViewAllGuestActivity.startActivity(detailsContext, detailsContext.guide.id, scheduleItem.id)
            }
            // Called last, after the recycler view has its adapter, because the presenter writes
            // its results into that adapter.
            presenter.init(scheduleItem.meetingId, owner, allRelevantInvitations, users)
        }
    }

    override fun saveInvitations(list: List<MeetingInvitation>) {
        MeetingInvitationUtil.saveMeetingInvitationsAndClear(context, list)
    }

    override fun showViewAllGuests() {
        findViewById<LinearLayout>(R.id.viewAllGuestsContainer).visibility = VISIBLE
    }
}
