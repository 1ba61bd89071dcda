/*
 * Writes a float into a view's alpha through a two-argument function object.
 */
package com.sydato.android.schedule.picker.ui

import android.view.View

internal object DayViewBadgeAlphaSetter : (View,Float) -> Unit {
    override fun invoke(v: View, value: Float) {
        v.alpha = value
    }
}
