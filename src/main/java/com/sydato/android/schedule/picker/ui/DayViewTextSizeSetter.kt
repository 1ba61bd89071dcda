/*
 * Sets a TextView's text size; the float is interpreted in scaled pixels (sp).
 */
package com.sydato.android.schedule.picker.ui

import android.widget.TextView

internal object DayViewTextSizeSetter : (TextView, Float) -> Unit {
    override fun invoke(v: TextView, value: Float) {
        v.textSize = value
    }
}
