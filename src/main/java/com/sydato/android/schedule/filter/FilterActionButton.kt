/*
 * Shows a filter button with a count badge and a selected-icon layer that is revealed or hidden by
 * a circular animation when the count crosses zero. setFilterCount drives both. The badge scale
 * animates on every call. The icon change waits until the icon view has been laid out, which
 * iconLayoutRun records. iconSelected holds the state reached by the last finished reveal, so
 * repeated counts on the same side of zero leave the icon alone.
 */
package com.sydato.android.schedule.filter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sydato.android.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.LayoutUtil
import com.sydato.ui.util.ShapeBuilder
import com.sydato.util.DimensionUtil
import kotlin.math.sin

class FilterActionButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    /**
     * Icon size in pixels, used for both the reveal centre and the reveal radius.
     */
    private val iconWidth = DimensionUtil.dpToPx(context, 24f)
    private val duration: Long = 200

    private var iconSelected = false
    private var iconLayoutRun = false

    /**
     * Any count above zero means selected. With animate false, both changes still run but with
     * zero duration, so they apply at once.
     */
    fun setFilterCount(count: Int, animate: Boolean) {
        if (iconLayoutRun) {
            animateIconState(count > 0, animate)
        } else {
            // A circular reveal needs a laid-out, attached view, so before the first layout the
            // icon change is queued on this callback instead of running now.
            LayoutUtil.afterLayoutAttached(findViewById(R.id.filterIconSelected), object : LayoutUtil.LayoutAttachedListener {
                override fun onLayoutAttached() {
                    iconLayoutRun = true
                    animateIconState(count > 0, animate)
                }
            })
        }
        animateCount(count, animate)
    }

    private fun animateCount(count: Int, animate: Boolean) {
        val selected = count > 0
        val scale = if (selected) 1f else 0f
        // The text changes only for a positive count, so while the badge shrinks to zero it keeps
        // showing the old number.
        if (selected) {
            val view: TextView = findViewById(R.id.filterCount)
            view.text = count.toString()
        }

        val animateDuration = if (animate) duration else 0L
        // Cancelling first lets this call take over from a half-finished scale animation.
        findViewById<FilterTextView>(R.id.filterCount).animate().cancel()
        findViewById<FilterTextView>(R.id.filterCount)
                .animate()
                .setDuration(animateDuration)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .scaleX(scale)
                .scaleY(scale)
                .start()
    }

    private fun animateIconState(selected: Boolean, animate: Boolean) {
        // iconSelected changes only in onAnimationEnd, so this compares against the last completed
        // state, not one still animating.
        if (selected == iconSelected) {
            return
        }

        val animateDuration = if (animate) duration else 0L
        // Reveal centre sits on the icon's circle at 45 degrees (top-right)
        val targetX = (((iconWidth / 2) * (1 + sin(Math.PI / 4)))).toInt()
        val targetY = (((iconWidth / 2) * (1 - sin(Math.PI / 4)))).toInt()

        // A radius of iconWidth is the diameter of a circle iconWidth across, so from a point on
        // that circle it reaches the far side.
        val startRadius = if (selected) 0f else iconWidth.toFloat()
        val endRadius = if (selected) iconWidth.toFloat() else 0f

        val anim = ViewAnimationUtils.createCircularReveal(findViewById(R.id.filterIconSelected), targetX, targetY, startRadius, endRadius)

        val view: ImageView = findViewById(R.id.filterIconSelected)
        // The view is made visible before starting so a hide has something to shrink. It is set
        // GONE only after a hide ends.
        view.visibility = View.VISIBLE
        anim.duration = animateDuration
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.addListener(object: AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                if (!selected) {
                    val img: ImageView = findViewById(R.id.filterIconSelected)
                    img.visibility = View.GONE
                }
                iconSelected = selected
            }
        })

        anim.start()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val shape = ShapeBuilder.oval().build()
        val bgd = ShapeDrawable(shape)
        bgd.paint.color = AppThemeUtil.getColor(context, R.color.navbar_bgd)

        // Marks the icon as laid out even when setFilterCount is not called before layout, so
        // later calls animate directly.
        LayoutUtil.afterLayoutAttached(findViewById(R.id.filterIconSelected), object : LayoutUtil.LayoutAttachedListener {
            override fun onLayoutAttached() {
                iconLayoutRun = true
            }
        })

        val filterSelected: ImageView = findViewById(R.id.filterIconSelected)
        filterSelected.background = bgd
    }
}
