/*
 * Headers are built and bound on demand and cached by header id. getItemOffsets leaves a gap above
 * each row that starts a section. onDrawOver draws each section's header in that gap. For the
 * first visible row it draws the current header pinned at the top, pushed upward as the next
 * section's header approaches. A negative header id means a row has no header.
 */
package com.sydato.android.schedule.eventlist.recycler

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * Draws the adapter's section headers above the first row of each section, leaving room for them, and keeps the
 * current section's header pinned at the top of the list until the next one pushes it away.
 */
class StickyRecyclerHeadersDecoration<VH : RecyclerView.ViewHolder>(
    private val adapter: StickyRecyclerHeadersAdapter<VH>
) : RecyclerView.ItemDecoration() {

    /**
     * Entries are only ever added, so each header id keeps the view bound on its first use.
     */
    private val headers = HashMap<Long, View>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && startsSection(position)) {
            // The gap equals the header's measured height, so the header drawn there covers it
            // exactly.
            outRect.top = getHeader(parent, position).height
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // A negative header id means the row has no header, so nothing is drawn for it.
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue
            }

            val header = getHeader(parent, position)
            // A header sits just above its row: a row at top 100 with a 40-pixel header draws it
            // at 60.
            var top = child.top - header.height
            // Pinned header: never above 0, but pushed up by the next section. With a 40-pixel
            // header and the next section's row at 70, that row's header starts at 30, so the top
            // becomes min(0, 70 - 80) = -10.
            if (i == 0) {
                top = Math.max(0, top)
                nextSectionTop(parent)?.let { top = Math.min(top, it - 2 * header.height) }
            } else if (!startsSection(position)) {
                continue
            }

            canvas.save()
            canvas.translate(parent.paddingLeft.toFloat(), top.toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }

    private fun startsSection(position: Int): Boolean {
        val headerId = adapter.getHeaderId(position)
        // A row starts a section when its id differs from the previous row's. With ids [1, 1, 2],
        // positions 0 and 2 start sections.
        return headerId >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != headerId)
    }

    /** The top of the first row below the top one that starts a section. */
    private fun nextSectionTop(parent: RecyclerView): Int? {
        // Starts at index 1, since index 0 is the row whose header is pinned.
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION && startsSection(position)) {
                return child.top
            }
        }
        return null
    }

    /**
     * Measures the header at the list's inner width with unbounded height, then lays it out at the
     * origin. The translate in onDrawOver places it.
     */
    private fun getHeader(parent: RecyclerView, position: Int): View {
        val headerId = adapter.getHeaderId(position)
        headers[headerId]?.let { return it }

        val holder = adapter.onCreateHeaderViewHolder(parent)
        adapter.onBindHeaderViewHolder(holder, position)
        val header = holder.itemView
        // Measuring needs layout params; a header with none is given full width and content
        // height.
        if (header.layoutParams == null) {
            header.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // The inner width excludes the horizontal padding, matching the paddingLeft translation
        // used when drawing.
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        // before the list's first layout its width is unknown: measure again later
        if (width > 0) {
            headers[headerId] = header
        }
        return header
    }
}
