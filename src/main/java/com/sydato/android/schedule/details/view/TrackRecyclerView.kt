/*
 * Horizontal strip of a session's colored tracks, shown only when there are two or more;
 * TrackSingleView uses the same lookup for exactly one. On attach, it reads the session and guide
 * from the hosting SessionDetailsContext and loads tracks through the guide's DaoSession. It then
 * installs TrackMultiViewAdapter with itself as listener, so tapping a track opens
 * ScheduleActivity for it.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.details.adapter.TrackMultiViewAdapter
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.DaoSession
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.ui.recyclerview.MarginItemDecoration

class TrackRecyclerView(
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs),
    TrackMultiViewAdapter.Listener {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addItemDecoration(MarginItemDecoration(
            resources.getDimensionPixelSize(R.dimen.base_h_padding_medium),
            resources.getDimensionPixelSize(R.dimen.base_h_padding),
            MarginItemDecoration.Orientation.HORIZONTAL
        ))

        // The host context must implement SessionDetailsContext; any other host makes this cast
        // throw.
        val sessionContext = context as SessionDetailsContext
        val session = sessionContext.session
        val daoSession: DaoSession = Persistence.GUIDE_SESSION[sessionContext.guide.id]
        val tracks: List<GuideTrack> = ScheduleUtil.getColoredTracks(session, daoSession.guideTrackDao)

        // Zero tracks leave nothing to show, and a single track belongs to the single-track view,
        // so both cases hide the strip; three tracks give three rows.
        if (tracks.size > 1) {
            adapter = TrackMultiViewAdapter(tracks, this)
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
    }

    override fun onTrackItemClicked(track: GuideTrack) {
        ScheduleActivity.start(context, track)
    }
}
