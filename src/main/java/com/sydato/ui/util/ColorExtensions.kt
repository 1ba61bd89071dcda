package com.sydato.ui.util

import androidx.annotation.ColorInt

/**
 * Darkens a bright color or lightens a dark one by [amount] (0-1) of the color range.
 */
@ColorInt
fun Int.lightenOrDarkenBy(amount: Float): Int = ColorUtil.lightenOrDarkenColorByAmount(this, amount, true)

/**
 * Lets Java callers pass the color as an argument, under the name lightenOrDarkenColorBy.
 */
@ColorInt
@JvmName("lightenOrDarkenColorBy")
fun lightenOrDarkenBy(@ColorInt color: Int, amount: Float): Int = color.lightenOrDarkenBy(amount)

/**
 * The color with its alpha scaled by [factor] (0-1).
 */
@ColorInt
fun Int.withAlpha(factor: Float): Int = ColorUtil.adjustAlpha(this, factor)
