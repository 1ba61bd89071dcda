/*
 * Single-track row in session details: when exactly one colored track applies, it shows that
 * track's name and a 16dp colored circle and opens ScheduleActivity for it on tap; otherwise it
 * hides itself. It loads tracks on each attach, from the SessionDetailsContext host and the
 * guide's DaoSession, as TrackRecyclerView does.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.session.SessionDetailsContext
import com.sydato.android.schedule.ScheduleActivity
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.persistence.Persistence
import com.sydato.persistence.guide.DaoSession
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.themeable.GBLinearLayout
import com.sydato.util.DimensionUtil

class TrackSingleView(
    context: Context,
    attrs: AttributeSet
) : GBLinearLayout(context, attrs),
    View.OnClickListener {

    /**
     * Assigned only in the one-track branch. The click listener is registered in that same branch,
     * so onClick runs only after this is set.
     */
    lateinit var track: GuideTrack

    /**
     * Color.parseColor throws on a malformed value, and any failure falls back to white: "#FF0000"
     * gives red, while "#GG0000" gives white.
     */
    private fun getColor(track: GuideTrack): Int {
        var color = Color.WHITE
        try {
            color = Color.parseColor(track.hexValue)
        } catch (ignored: Exception) {
            // gracefully handle parsing exceptions
        }
        return color
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val sessionContext = context as SessionDetailsContext
        val session = sessionContext.session
        val daoSession: DaoSession = Persistence.GUIDE_SESSION[sessionContext.guide.id]
        val tracks: List<GuideTrack> = ScheduleUtil.getColoredTracks(session, daoSession.guideTrackDao)
        // This local shadows the view's visibility property, so the result is applied once through
        // setVisibility at the end.
        var visibility = GONE

        if (tracks.size == 1) {
            track = tracks[0]
            val name = findViewById<TextView>(R.id.name)
            name.text = track.name
            val icon = findViewById<ImageView>(R.id.icon)
            val color = getColor(track)
            // 16dp is converted to pixels for the current density and used as both the width and
            // the height of the circle.
            val size = DimensionUtil.dpToPx(sessionContext, 16f)
            icon.setImageDrawable(
                TrackCircleBuilder(sessionContext, color, size).build()
            )
            setOnClickListener(this)
            visibility = VISIBLE
        }

        setVisibility(visibility)
    }

    override fun onClick(v: View?) {
        ScheduleActivity.start(context, track)
    }
}
