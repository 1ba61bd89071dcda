/*
 * ViewPager that sizes its height to its tallest child, measuring each child with unbounded height
 * and then measuring itself again with that height as exact.
 */
package com.sydato.survey.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager

class DynamicHeightViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        var heightMax = 0
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            // UNSPECIFIED lets each child report its natural height rather than the pager's
            // constraint.
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val h = view.measuredHeight

            if (h > heightMax) {
                heightMax = h
            }
        }

        // For example, children of 200 and 350 px give a 350 px pager; with no children heightMax
        // stays 0 and the pager measures to zero height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightMax, View.MeasureSpec.EXACTLY))
    }

}
