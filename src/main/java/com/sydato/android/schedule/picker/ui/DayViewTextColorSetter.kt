/*
 * Sets a TextView's text color from a packed color int, as a function object.
 */
package com.sydato.android.schedule.picker.ui

import android.widget.TextView

internal object DayViewTextColorSetter : (TextView, Int) -> Unit {
    override fun invoke(v: TextView, value: Int) {
        v.setTextColor(value)
    }
}
