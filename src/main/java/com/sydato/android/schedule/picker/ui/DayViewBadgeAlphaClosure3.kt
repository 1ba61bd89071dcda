package com.sydato.android.schedule.picker.ui

import android.view.View

internal object DayViewBadgeAlphaClosure3 : (View) -> Float {
    override fun invoke(v: View): Float = v.alpha
}
