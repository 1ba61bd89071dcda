/*
 * Lists tracks as checkable rows and keeps the set the user has checked. That set starts from the
 * tracks in the given selection that are also in the list. Each click toggles the row's view and
 * the set together, then tells the listener, which reads checkedTracks itself.
 */
package com.sydato.android.schedule.filter

import android.view.View
import com.sydato.android.R
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.bindableadapter.BindableViewHolder
import com.sydato.persistence.guide.GuideTrack

class FilterAdapter(
    tracks: List<GuideTrack>,
    selectedTracks: Set<GuideTrack>,
    val listener: Listener
) : BindableAdapter<GuideTrack, FilterItemView>(
        R.layout.schedule_filter_item
) {
    var checkedTracks: MutableSet<GuideTrack> = mutableSetOf()

    init {
        // Create our own mutable copy of the original set
        addItems(tracks)
        // Selected tracks that are missing from tracks never enter checkedTracks here.
        tracks.forEach { if (selectedTracks.contains(it)) this.checkedTracks.add(it) }
    }

    override fun onBindBindableViewHolder(bindableViewHolder: BindableViewHolder<GuideTrack, FilterItemView>, track: GuideTrack) {
        super.onBindBindableViewHolder(bindableViewHolder, track)

        (bindableViewHolder.itemView as FilterItemView).isChecked = checkedTracks.contains(track)
        // The click listener is set again on each bind so it captures the track that this recycled
        // view now shows.
        bindableViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (checkedTracks.contains(track)) {
                    (bindableViewHolder.itemView as FilterItemView).isChecked = false
                    checkedTracks.remove(track)
                } else {
                    (bindableViewHolder.itemView as FilterItemView).isChecked = true
                    checkedTracks.add(track)
                }
                listener.onTrackItemClicked()
            }
        })
    }

    interface Listener {
        fun onTrackItemClicked()
    }
}
