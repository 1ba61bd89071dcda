/*
 * Binds a track's name and colour dot, and implements Checkable with its own flag, mirrored by the
 * visibility of the check mark.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.LinearLayout
import android.widget.TextView

import com.sydato.android.R
import com.sydato.android.schedule.util.ScheduleUtil
import com.sydato.bindableadapter.Bindable
import com.sydato.persistence.guide.GuideTrack

/**
 * A track row (in the schedule's filter) or chip (on a session's details): its colour, its name and whether it
 * is checked.
 */
class FilterItemView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), Bindable<GuideTrack>, Checkable {

    private var checked = false

    override fun bindObject(track: GuideTrack) {
        findViewById<TextView>(R.id.trackName).text = track.name

        val color = ScheduleUtil.getColor(track)
        findViewById<View>(R.id.trackColor).apply {
            // Without a colour the dot is hidden; the oval is still set, but left uncoloured.
            visibility = if (color == null) GONE else VISIBLE
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                color?.let { setColor(it) }
            }
        }
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // The check mark is optional in the layout; INVISIBLE keeps its space, so the row doesn't
        // shift when toggled.
        findViewById<View>(R.id.trackCheck)?.visibility = if (checked) VISIBLE else INVISIBLE
    }

    override fun toggle() {
        // Goes through setChecked, so the mark updates together with the flag.
        isChecked = !checked
    }
}
