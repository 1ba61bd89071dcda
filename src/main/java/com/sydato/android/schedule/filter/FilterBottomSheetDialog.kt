/*
 * Shows the track filter sheet. The adapter edits its own set of checked tracks, and the reset and
 * apply buttons are enabled by comparing that set with the checkedTracks passed in. Every row
 * click recomputes the buttons. Both buttons dismiss first, so onFilterDialogDismissed reaches the
 * listener before onFiltersCleared or onFiltersUpdated.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.component.BaseBottomSheetDialog
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.withAlpha

class FilterBottomSheetDialog(
        context: Context,
        val tracks: List<GuideTrack>,
        val checkedTracks: Set<GuideTrack>,
        val listener: Listener
) : BaseBottomSheetDialog(context), FilterAdapter.Listener {

    private lateinit var adapter: FilterAdapter

    init {
        // The layout must be set before the findViewById calls below. The adapter must also be
        // built before setActionableButtons reads it.
        setContentView(R.layout.schedule_filters_sheet)
        postSetContentView()

        adapter = FilterAdapter(tracks, checkedTracks, this)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@FilterBottomSheetDialog.adapter
            layoutManager = LinearLayoutManager(context)
        }
        setActionableButtons()

        findViewById<ComponentButton>(R.id.resetFilters).setOnClickListener {
            dismiss()
            // Clearing is reported only if filters were already applied when the sheet opened.
            // Checks made and then reset inside the sheet send nothing.
            if (checkedTracks.isNotEmpty()) {
                listener.onFiltersCleared()
            }
        }

        findViewById<ComponentButton>(R.id.applyFilters).setOnClickListener {
            dismiss()
            // Set equality compares contents, so toggling a track on and off again counts as no
            // change.
            if (adapter.checkedTracks != checkedTracks) {
                listener.onFiltersUpdated(adapter.checkedTracks)
            }
        }

    }

    private fun getButtonTextColor(enabled: Boolean): Int {
        val textColor = AppThemeUtil.getColor(context, R.color.button_flat_text)
        // Disabled buttons use the flat text colour at half alpha.
        return if (!enabled) textColor.withAlpha(0.5f) else textColor
    }

    private fun setActionableButtons() {
        // Reset is enabled while anything is checked. Apply is enabled only while the checked set
        // differs from the one passed in; for example, starting with {A} and checking B gives {A,
        // B}, which enables apply.
        val filtersApplied = adapter.checkedTracks.isNotEmpty()
        findViewById<ComponentButton>(R.id.resetFilters).isEnabled = filtersApplied
        findViewById<ComponentButton>(R.id.resetFilters).setTextColor(getButtonTextColor(filtersApplied))

        val filtersChanged = adapter.checkedTracks != checkedTracks
        findViewById<ComponentButton>(R.id.applyFilters).isEnabled = filtersChanged
        findViewById<ComponentButton>(R.id.applyFilters).setTextColor(getButtonTextColor(filtersChanged))
    }

    override fun dismiss() {
        super.dismiss()
        listener.onFilterDialogDismissed()
    }

    override fun onTrackItemClicked() {
        setActionableButtons()
    }

    interface Listener {
        fun onFilterDialogDismissed()
        fun onFiltersUpdated(checkedTracks: Set<GuideTrack>)
        fun onFiltersCleared()
    }
}
