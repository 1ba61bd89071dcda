/*
 * Paints a background that is solid picker color in an 11dp band at the bottom. Above that band, a
 * gradient fades from the same color to transparent toward the top edge. The color starts from the
 * resource and is replaced by applyTheme. Every change, whether to the color or to the size,
 * rebuilds the whole LayerDrawable in refresh. Touches are never consumed.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.annotation.ColorInt

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class PickerGradientView : View, AppThemeThemeable {
    @ColorInt
    private var pickerBgd: Int = AppThemeUtil.getColor(context, R.color.picker_bgd)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // At construction height is still 0, so these insets are provisional until onSizeChanged
        // calls refresh again.
        refresh()
    }

    private fun refresh() {
        val bgColors = intArrayOf(pickerBgd, Color.TRANSPARENT)
        val gradientHeightInPx = DimensionUtil.dpToPx(getContext(), 11f)
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.BOTTOM_TOP,
            bgColors
        )
        gradient.gradientType = GradientDrawable.LINEAR_GRADIENT
        val solidColorDrawable = ColorDrawable(bgColors[0])

        // gradient fades out above a solid band at the bottom
        val background = LayerDrawable(arrayOf<Drawable>(gradient, solidColorDrawable))
        // Gradient layer spans from the top down to 11dp above the bottom, e.g. height 100px, 11dp
        // = 33px: rows 0–67.
        background.setLayerInset(0, 0, 0, 0, gradientHeightInPx)
        // Solid layer fills the remaining bottom band, rows 67–100 in the same example; with
        // height 0 the top inset goes negative.
        background.setLayerInset(1, 0, height - gradientHeightInPx, 0, 0)
        setBackground(background)
    }

    override fun applyTheme(appTheme: AppTheme) {
        // The !! throws if the theme lacks PICKER_BGD.
        pickerBgd = appTheme.get(ThemeColor.PICKER_BGD)!!
        refresh()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insets depend on height, so the drawable must be rebuilt whenever the size changes.
        refresh()
    }
}
