/*
 * Builds the round track icon: it loads the layered track_icon drawable, sizes its track layer as
 * a square, tints the layer from the track color and outlines it with a half-dp stroke.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import com.sydato.android.R
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DimensionUtil

class TrackCircleBuilder(private val context: Context, private val color: Int, private val size: Int) {

    fun build(): LayerDrawable {
        // The resource must be a LayerDrawable with a GradientDrawable layer under R.id.track;
        // otherwise these casts throw ClassCastException.
        val layerDrawable = ContextCompat.getDrawable(context, R.drawable.track_icon) as LayerDrawable
        val trackDrawable = layerDrawable.findDrawableByLayerId(R.id.track) as GradientDrawable
        trackDrawable.setSize(size, size)

        // The fill and stroke both derive from the same base color, adjusted by 0.01 and 0.2
        // respectively, so the outline differs visibly from the fill.
        val backgroundColor = ColorUtil.lightenOrDarkenColorByAmount(color, 0.01f, true)
        val strokeColor = ColorUtil.lightenOrDarkenColorByAmount(color, 0.2f, true)

        // MULTIPLY multiplies the layer's pixels by the fill color, so white areas take the color
        // exactly.
        trackDrawable.setColorFilter(backgroundColor, PorterDuff.Mode.MULTIPLY)
        trackDrawable.setStroke(DimensionUtil.dpToPx(context, 0.5f), strokeColor)
        return layerDrawable
    }
}
