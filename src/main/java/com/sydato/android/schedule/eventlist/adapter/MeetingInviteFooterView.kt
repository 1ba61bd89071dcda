/*
 * Each bind attaches fresh accept and decline listeners. A tap disables both buttons and sends the
 * answer. On success, or when the server reports the answer already set, onAnswered stores the
 * status and the item's visibility, syncs, and posts refresh events. Any other outcome re-enables
 * the buttons and shows a toast.
 */
package com.sydato.android.schedule.eventlist.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.MeetingStatusImageView.MeetingStatus
import com.sydato.android.app.activity.guide.details.session.MyScheduleUpdateEvent
import com.sydato.android.schedule.MeetingInvitationApi
import com.sydato.android.schedule.adhoc.util.AdHocScheduleUtil
import com.sydato.android.schedule.fragment.ScheduleFragment
import com.sydato.persistence.AdHocScheduleItem
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.MeetingInvitation
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.ToastUtil

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Accept and decline buttons under a meeting invitation in the schedule. The answer goes to the server; an
 * accepted meeting then shows on the user's schedule, a declined one disappears.
 */
class MeetingInviteFooterView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * One API instance per view, shared by both buttons.
     */
    private val api = RetrofitProvider.newBuilderApi(MeetingInvitationApi::class.java)

    fun bindInvite(invitation: MeetingInvitation, item: AdHocScheduleItem) {
        // Re-enables the buttons, since a view bound again may still be disabled from an earlier
        // answer.
        setButtonsEnabled(true)
        findViewById<View>(R.id.acceptInvite).setOnClickListener {
            answer(api.acceptInvite(invitation.id), invitation, item, MeetingStatus.ACCEPTED_STATUS)
        }
        findViewById<View>(R.id.declineInvite).setOnClickListener {
            answer(api.rejectInvite(invitation.id), invitation, item, MeetingStatus.REJECTED_STATUS)
        }
    }

    private fun answer(call: Call<ResponseBody?>, invitation: MeetingInvitation, item: AdHocScheduleItem, status: MeetingStatus) {
        // Disabled while the request runs, so a second tap can't send another answer.
        setButtonsEnabled(false)
        call.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // an invitation answered before (elsewhere) counts as answered
                if (response.isSuccessful || response.code() == MeetingInvitationApi.ALREADY_SET) {
                    onAnswered(invitation, item, status)
                } else {
                    // An error status goes through onFailure, so it gets the same re-enable and
                    // toast as a network failure.
                    onFailure(call, RuntimeException("HTTP " + response.code()))
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                setButtonsEnabled(true)
                ToastUtil.showToastBottom(context, R.string.MEETING_INVITE_RESPONSE_FAILED)
            }
        })
    }

    private fun onAnswered(invitation: MeetingInvitation, item: AdHocScheduleItem, status: MeetingStatus) {
        val session = GuidebookDatabase(context).newAppSession()
        // The chosen status is saved locally at once, before the sync.
        invitation.status = status.status
        session.meetingInvitationDao.insertOrReplace(invitation)
        // Only an accepted meeting stays visible; a rejected one is hidden on the schedule item.
        item.hidden = status != MeetingStatus.ACCEPTED_STATUS
        session.adHocScheduleItemDao.update(item)

        // Pulls the server state, then tells schedule screens to reload.
        AdHocScheduleUtil.syncDown(context)
        EventBus.getDefault().post(MyScheduleUpdateEvent())
        ScheduleFragment.Refresh().post()
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        findViewById<View>(R.id.acceptInvite).isEnabled = enabled
        findViewById<View>(R.id.declineInvite).isEnabled = enabled
    }
}
