package com.sydato.android.schedule.picker.ui

import android.view.View

internal object DayViewBadgeScaleClosure3 : (View) -> Float {
    override fun invoke(v: View): Float = v.scaleX
}
