/*
 * Shows all of a meeting's guests in a full-screen list, opened through startActivity with a guide
 * id and a schedule item id. onCreate resolves the ad hoc schedule item and drives an anonymous
 * AbstractDetailsGuestPresenter that passes every guest row to the adapter without a limit. The
 * activity is also the presenter's Model, so invitations fetched from the server are saved through
 * MeetingInvitationUtil.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.sydato.android.R
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.util.MeetingInvitationUtil
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.android.schedule.util.ScheduleUtilKotlin
import com.sydato.module_common.GuideParams
import com.sydato.module_common.activity.GuideActivity
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.ui.ui.recyclerview.GuidebookRecyclerView

/**
 * All guests of a meeting with the state of their invitations, opened from "view all" on its details.
 */
class ViewAllGuestActivity : GuideActivity(), AbstractDetailsGuestPresenter.Model {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_all_guests)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.GUESTS)

        val adapter = DetailsGuestAdapter(this)
        findViewById<GuidebookRecyclerView>(R.id.recyclerView).apply {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@ViewAllGuestActivity)
        }

        // A missing extra gives -1. If no schedule item is found for the id, the screen closes
        // before any presenter is created.
        val item = ScheduleUtilKotlin.getAdHocScheduleItem(this, guideId, intent.getLongExtra(KEY_SCHEDULE_ITEM_ID, -1L))
        if (item == null) {
            finish()
            return
        }

        // Unlike the presenter on the details screen, this one shows the whole list.
        val presenter = object : AbstractDetailsGuestPresenter(adapter, RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java), this) {
            override fun showGuests(guests: List<DetailsGuestAdapter.Guest>) {
                adapter.setGuests(guests)
            }
        }
        // The owner, invitations and cached users all come from the schedule item. init shows
        // them, then fetches invitations when the item has a meeting id.
        presenter.init(item.meetingId, ScheduleUtilKotlin.getAdHocScheduleItemOwner(this, item),
            ScheduleUtil.getAllRelevantInvitations(this, item),
            ScheduleUtil.getUsersFromCache(this, item.guestList, productIdentifier))
    }

    override fun saveInvitations(list: List<MeetingInvitation>) {
        // Called with the results of each successful server fetch, before they are shown.
        MeetingInvitationUtil.saveMeetingInvitationsAndClear(this, list)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val KEY_SCHEDULE_ITEM_ID = "scheduleItemId"

        @JvmStatic
        fun startActivity(context: Context, guideId: Long, scheduleItemId: Long) {
            val intent = Intent(context, ViewAllGuestActivity::class.java)
            // The guide id goes in as GuideParams extras and the schedule item id under
            // KEY_SCHEDULE_ITEM_ID, which onCreate reads back.
            GuideParams(guideId).setAsExtras(intent)
            intent.putExtra(KEY_SCHEDULE_ITEM_ID, scheduleItemId)
            context.startActivity(intent)
        }
    }
}
