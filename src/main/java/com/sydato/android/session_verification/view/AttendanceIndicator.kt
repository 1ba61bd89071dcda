/*
 * Draws a round, row-colored badge whose icon shows whether an attendee is attending. The init
 * block adds a full-size ImageView inset by about one density unit and sets an oval ShapeDrawable
 * as the background. applyTheme later recolors that same drawable, and setAttending swaps the icon
 * and its tint.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ShapeBuilder

class AttendanceIndicator(context: Context, set: AttributeSet?) : FrameLayout(context, set),
        AppThemeThemeable {

    private val imageView: ImageView
    /**
     * Kept as a field so applyTheme can recolor the background already installed without creating
     * a new drawable.
     */
    private val shapeDrawable = ShapeDrawable(ShapeBuilder.oval().build())

    init {

        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Density is truncated to an int, so at density 2.75 the margin is 2 px and at densities
        // below 1.0 it is 0.
        val margin = resources.displayMetrics.density.toInt()
        lp.setMargins(margin, margin, margin, margin)

        imageView = ImageView(context)
        imageView.layoutParams = lp
        addView(imageView)

        backgroundColor()
    }

    override fun applyTheme(theme: AppTheme) {
        // The theme entry must be a Number; its int value is used directly as the paint's color.
        shapeDrawable.paint.color = (theme[ThemeColor.ROW_BGD] as Number).toInt()
    }

    private fun backgroundColor() {
        shapeDrawable.paint.color = AppThemeUtil.getColor(context, R.color.row_bgd)
        background = shapeDrawable
    }

    /**
     * An attending record gets a check icon tinted with row_text_sub; anything else gets a cancel
     * icon tinted with danger_primary.
     */
    fun setAttending(attending: Boolean) {
        if (attending) {
            imageView.setImageResource(R.drawable.ic_check_encircled_filled_24)
            imageView.setColorFilter(AppThemeUtil.getColor(context, R.color.row_text_sub))
        } else {
            imageView.setImageResource(R.drawable.ic_cancel_encircled_filled_24)
            imageView.setColorFilter(AppThemeUtil.getColor(context, R.color.danger_primary))
        }
    }
}
