package com.sydato.ui.util

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import com.sydato.ui.R

/**
 * Dims an activity's whole window (e.g. behind a popup) with its app background color
 */
object DimBackgroundUtil {

    private const val DIM_ALPHA = 0.7f

    fun applyAppBgdDim(activity: Activity) {
        val root = activity.window.decorView as ViewGroup
        val dim = ColorDrawable(AppThemeUtil.getColor(activity, R.color.app_bgd).withAlpha(DIM_ALPHA))
        // Sized to the decor view at call time. Before the view's first layout that is 0 x 0, and
        // the dim shows nothing.
        dim.setBounds(0, 0, root.width, root.height)
        root.overlay.add(dim)
    }

    /**
     * clear removes every drawable and view in the decor overlay, not only the dim.
     */
    fun clearDim(activity: Activity) {
        (activity.window.decorView as ViewGroup).overlay.clear()
    }
}
