/*
 * Draws its text on a rounded pill filled with the highlight colour and outlined with the navbar
 * colour. The colours come from resources at creation and are replaced by applyTheme.
 * onSizeChanged computes the bounds and corner radius that onDraw uses, so no pill is drawn before
 * the first size change.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

class FilterTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs), AppThemeThemeable {

    @ColorInt private var highlightBgd: Int = AppThemeUtil.getColor(context, R.color.highlight_bgd)
    @ColorInt private var navbarBgd: Int = AppThemeUtil.getColor(context, R.color.navbar_bgd)
    /**
     * One dp in pixels, used as the outline width.
     */
    private val strokeWidth: Float = resources.displayMetrics.density
    private val pillPaint: Paint
    private val outlinePaint: Paint
    private val rect = RectF()
    private val strokeRect = RectF()
    private var cornerRadius = 0f

    init {
        setTextColor(AppThemeUtil.getColor(context, R.color.highlight_text_main))

        pillPaint = Paint()
        pillPaint.style = Paint.Style.FILL
        pillPaint.color = highlightBgd
        pillPaint.isAntiAlias = true

        outlinePaint = Paint()
        outlinePaint.style = Paint.Style.STROKE
        outlinePaint.color = navbarBgd
        outlinePaint.isAntiAlias = true
        outlinePaint.strokeWidth = strokeWidth
    }

    override fun applyTheme(theme: AppTheme) {
        // Each colour must exist in the theme, since a missing one throws at the !!.
        setTextColor(theme.get(ThemeColor.HIGHLIGHT_TEXT_MAIN)!!)
        highlightBgd = theme.get(ThemeColor.HIGHLIGHT_BGD)!!
        navbarBgd = theme.get(ThemeColor.NAVBAR_BGD)!!
        pillPaint.color = highlightBgd
        outlinePaint.color = navbarBgd
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The fill and then the outline are drawn before super.onDraw, so the text sits on top.
        with(strokeRect) { canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, pillPaint) }
        with(strokeRect) { canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, outlinePaint) }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Insetting by half the stroke keeps the outline inside the view. With density 2, w 40 and
        // h 20, strokeRect becomes (1, 1, 39, 19), and a radius of 10, half the height, gives
        // round ends.
        val inset = strokeWidth / 2
        cornerRadius = h.toFloat() / 2
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        strokeRect.set(inset, inset, w - inset, h - inset)
        invalidate()
    }
}
