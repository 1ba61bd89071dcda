/*
 * Lays out quick info items in a two-column grid with its own nested scrolling turned off.
 * setAdapter builds the grid and adapter together from an array. When the item count is odd, the
 * last item spans both columns.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.android.model.QuickInfoItem

open class QuickInfoView (
    context: Context,
    attrs: AttributeSet
) : RecyclerView(context, attrs) {

    enum class ViewType (val columnsToOccupy: Int) {
        GRID_ITEM(1),
        LIST_ITEM(2)
    }

    init {
        isNestedScrollingEnabled = false
    }

    fun setAdapter(quickInfo: Array<QuickInfoItem>) {
        val columnCount = ViewType.LIST_ITEM.columnsToOccupy
        val layoutManager = GridLayoutManager(context, columnCount)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // For example, with 5 items positions 0–3 sit in pairs and position 4 takes both
                // columns; with an even count every item takes one column.
                if (quickInfo.size % 2 != 0 && quickInfo.size - 1 == position) {
                    return ViewType.LIST_ITEM.columnsToOccupy
                }
                return ViewType.GRID_ITEM.columnsToOccupy
            }
        }
        this.layoutManager = layoutManager
        adapter = QuickInfoAdapter(context, quickInfo)
    }

}
