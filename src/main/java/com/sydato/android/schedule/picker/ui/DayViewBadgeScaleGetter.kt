/*
 * Reads only a view's horizontal scale; scaleY is never consulted here.
 */
package com.sydato.android.schedule.picker.ui

import android.view.View

internal object DayViewBadgeScaleGetter : (View) -> Float {
    override fun invoke(v: View): Float = v.scaleX
}
