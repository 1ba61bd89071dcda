/*
 * Draws a circular avatar placeholder made of a filled disc, a faint ring inset by its stroke
 * width, and centred text. Text size, ring radius and text position are computed in
 * onBoundsChange, so the drawable renders at the right size only after bounds are set. The shorter
 * constructor picks the text colour from the background's brightness.
 */
package com.sydato.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint

import androidx.core.content.ContextCompat

class AvatarPlaceholderDrawable(private val text: String?, backgroundColor: Int, textColor: Int, context: Context) : Drawable() {
    private val backgroundPaint = Paint()
    private val strokePaint = Paint()
    private val textPaint = TextPaint()
    private var strokeRadius = 0f
    private var textXPosition: Float = 0f
    private var textYPosition: Float = 0f

    constructor(text: String?, backgroundColor: Int, context: Context) : this(text, backgroundColor, getTextColor(context, backgroundColor), context)

    init {
        backgroundPaint.isAntiAlias = true
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = backgroundColor

        strokePaint.isAntiAlias = true
        // This colour is black with alpha 0x1A, which gives a faint dark outline.
        strokePaint.color = 0x1A000000
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = context.resources.getDimension(R.dimen.row_divider_height)

        // Bounds are still empty here, so this yields 0 until onBoundsChange sets the real size.
        textPaint.textSize = bounds.width() * 0.45f
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.color = textColor
    }

    override fun draw(canvas: Canvas) {
        // Both circles take their radius from the width, so for non-square bounds the disc is
        // sized by width alone.
        canvas.drawCircle(bounds.width() / 2f, bounds.height() / 2f, bounds.width() / 2f, backgroundPaint)
        canvas.drawCircle(bounds.width() / 2f, bounds.height() / 2f, strokeRadius, strokePaint)
        // A null text draws an empty string, so only the circles appear.
        canvas.drawText(text ?: "", textXPosition, textYPosition, textPaint)
    }

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        strokeRadius = bounds.width() / 2f - strokePaint.strokeWidth
        textPaint.textSize = bounds.width() * 0.45f
        textXPosition = bounds.width() / 2f
        // Ascent is negative, so subtracting half of descent+ascent lowers the baseline to centre
        // the glyphs. For example, height 100, ascent -36 and descent 9 give 50 + 13.5 = 63.5.
        textYPosition = bounds.height() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
    }

    companion object {
        private fun getTextColor(context: Context, color: Int): Int {
            // The weighted channels give a brightness from 0 to 255. For example, white scores
            // 255, while pure red scores about 76.
            val brightness = (Color.red(color) * 299f
                    + Color.green(color) * 587f
                    + Color.blue(color) * 114f) / 1000f

            // Backgrounds brighter than 160 get the dark text colour, and all others get the light
            // one.
            return ContextCompat.getColor(context, (if (brightness > 160) R.color.avatar_color_dark else R.color.avatar_color_light))
        }
    }
}
