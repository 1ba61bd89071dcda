/*
 * Lays out a vertical header row with 8dp horizontal padding. Optionally it backs the row with a
 * background that is solid picker color and fades to transparent over its bottom 12dp.
 * refreshDrawable always rebuilds the LayerDrawable from the current color and height.
 * refreshBackground then installs that drawable, or no background at all, according to
 * showGradient. Construction, theme changes, size changes and showGradient each run that pair of
 * calls in that order. setMonthLabel toggles the child with id monthLabel.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.TextView

import androidx.annotation.ColorInt

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBLinearLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class PickerHeaderView : GBLinearLayout, AppThemeThemeable {
    @ColorInt
    private var pickerBgd: Int = AppThemeUtil.getColor(context, R.color.picker_bgd)

    /**
     * Assigned by refreshDrawable in the constructor, before anything reads it.
     */
    private lateinit var gradient: LayerDrawable

    /**
     * Starts false, so no background is shown until showGradient(true) is called.
     */
    private var showGradient: Boolean = false

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setOrientation(VERTICAL)
        // refreshDrawable must come first so the lateinit gradient exists before refreshBackground
        // may read it.
        refreshDrawable()
        refreshBackground()

        val padding = DimensionUtil.dpToPx(getContext(), 8f)

        setPadding(padding, 0, padding, 0)
    }

    private fun refreshBackground() {
        background = if (showGradient) {
            gradient
        } else {
            // A null background leaves the header fully transparent.
            null
        }
    }

    private fun refreshDrawable() {
        val bgColors = intArrayOf(pickerBgd, Color.TRANSPARENT)
        val gradientHeightInPx = DimensionUtil.dpToPx(getContext(), 12f)
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            bgColors
        )
        gradient.gradientType = GradientDrawable.LINEAR_GRADIENT
        val solidColorDrawable = ColorDrawable(bgColors[0])

        // solid band at the top with the gradient fading out below it
        this.gradient = LayerDrawable(
            arrayOf(
                solidColorDrawable as Drawable,
                gradient
            )
        )
        // Solid layer covers everything except the bottom 12dp, e.g. height 200px, 12dp = 36px
        // gives rows 0–164.
        this.gradient.setLayerInset(0, 0, 0, 0, gradientHeightInPx)
        // The fading layer occupies the bottom band, rows 164–200 in that example; it is
        // recomputed on size change because it depends on height.
        this.gradient.setLayerInset(1, 0, height - gradientHeightInPx, 0, 0)
    }

    override fun applyTheme(appTheme: AppTheme) {
        // The !! throws if the theme lacks PICKER_BGD.
        pickerBgd = appTheme.get(ThemeColor.PICKER_BGD)!!
        refreshDrawable()
        refreshBackground()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshDrawable()
        refreshBackground()
    }

    fun setMonthLabel(show: Boolean, label: String) {
        // Requires a child with id monthLabel; findViewById returns null otherwise and the call
        // throws a NullPointerException.
        findViewById<TextView>(R.id.monthLabel).setVisibility(if (show) VISIBLE else GONE)
        // When hidden, the previous text is left in place.
        if (show) {
            findViewById<TextView>(R.id.monthLabel).setText(label)
        }
    }

    fun showGradient(show: Boolean) {
        showGradient = show
        refreshDrawable()
        refreshBackground()
    }
}
