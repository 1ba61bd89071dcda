/*
 * Shows a session's tracks as filter item rows in a bindable adapter, marks each row checked, and
 * reports the tapped row's track to the listener given at construction.
 */
package com.sydato.android.schedule.details.adapter

import android.view.View
import com.sydato.android.R
import com.sydato.android.schedule.filter.FilterItemView
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.persistence.guide.GuideTrack

class TrackMultiViewAdapter(
    tracks: List<GuideTrack>,
    val listener: Listener
) : BindableAdapter<GuideTrack, FilterItemView>(R.layout.schedule_detail_filter_item) {
    interface Listener {
        fun onTrackItemClicked(track: GuideTrack)
    }

    /**
     * The tracks passed to the constructor are added here, before any row is bound.
     */
    init {
        addItems(tracks)
    }

    override fun onBindBindableViewHolder(
        bindableViewHolder: BindableViewHolder<GuideTrack, FilterItemView>,
        track: GuideTrack
    ) {
        super.onBindBindableViewHolder(bindableViewHolder, track)
        (bindableViewHolder.itemView as FilterItemView).isChecked = true
        // The click listener is set again on each bind, so a recycled view reports the track it is
        // bound to now.
        bindableViewHolder.itemView.setOnClickListener { listener.onTrackItemClicked(track) }
    }
}
