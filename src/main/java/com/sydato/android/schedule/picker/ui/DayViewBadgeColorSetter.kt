/*
 * Tints an ImageView with the given color int via setColorFilter, which blends in SRC_ATOP mode.
 */
package com.sydato.android.schedule.picker.ui

import android.widget.ImageView

internal object DayViewBadgeColorSetter : (ImageView, Int) -> Unit {
    override fun invoke(v: ImageView, value: Int) {
        v.setColorFilter(value)
    }
}
