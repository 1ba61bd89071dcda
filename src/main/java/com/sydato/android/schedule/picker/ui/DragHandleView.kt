/*
 * Draws a handle that ignores touches and has a background tint derived from the picker background
 * color. ColorUtil shifts that color lighter or darker by 10 percent, first converted to the 0–255
 * scale. The tint is computed from the color resource when the view is created and applied once
 * inflation finishes. applyTheme recomputes it from the theme and applies it again. Because
 * onTouchEvent reports nothing as handled, gestures fall through to the views beneath.
 */
package com.sydato.android.schedule.picker.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.ColorUtil

class DragHandleView : View, AppThemeThemeable {
    /**
     * Evaluated in the property initializer, after the View superclass constructor has set
     * context, so the resource lookup has a valid context.
     */
    var pickerBgd = ColorUtil.lightenOrDarkenColorByAmount(ContextCompat.getColor(context, R.color.picker_bgd), ColorUtil.percentTo255Scale(10).toFloat())

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun onFinishInflate() {
        super.onFinishInflate()
        setBackgroundTintList(ColorStateList.valueOf(pickerBgd))
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Declining every event lets the parent or underlying views receive the gesture.
        return false
    }

    override fun applyTheme(appTheme: AppTheme) {
        // The !! throws if the theme has no PICKER_BGD color.
        pickerBgd = ColorUtil.lightenOrDarkenColorByAmount(appTheme.get(ThemeColor.PICKER_BGD)!!, ColorUtil.percentTo255Scale(10).toFloat())
        setBackgroundTintList(ColorStateList.valueOf(pickerBgd))
    }

}
