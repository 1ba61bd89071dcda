/*
 * Coordinates nested scrolling between the scrolling target and the SchedulePickerView found
 * inside the child by id. A vertical nested scroll starts only when the picker is swipable and is
 * not itself the target. While the picker is expanded, or the target is a NestedScrollView, each
 * pre-scroll delta goes to the picker and is fully consumed, and qualifying flings become picker
 * flings. The shared isScroll flag records whether the last gesture was a drag or a fling, and
 * onStopNestedScroll snaps the picker only after a drag.
 */
package com.sydato.android.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.schedule.picker.ui.SchedulePickerView

class ScheduleBehavior(
    context: Context,
    attributeSet: AttributeSet
) : CoordinatorLayout.Behavior<View>(context, attributeSet) {
    /**
     * True after a drag handled in onNestedPreScroll and false after a fling taken in
     * onNestedPreFling; only onStopNestedScroll reads it.
     */
    private var isScroll: Boolean = true
    override fun onNestedPreFling(coordinatorLayout: CoordinatorLayout,
                                  child: View,
                                  target: View,
                                  velocityX: Float,
                                  velocityY: Float): Boolean {
        val pickerView = child.findViewById<SchedulePickerView>(R.id.schedule_picker)
        // A NestedScrollView target always hands its fling to the picker, while other targets do
        // so only for a positive velocityY while the picker is expanded. For example, velocityY
        // 1200 with collapsed false flings the picker with -1200.
        if (target is NestedScrollView || (velocityY > 0 && !pickerView.collapsed)) {
            pickerView.flingPicker(-velocityY)
            // Cleared so that onStopNestedScroll does not call snapPicker after this fling.
            isScroll = false
            return true
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout,
                                   child: View,
                                   target: View,
                                   dx: Int,
                                   dy: Int,
                                   consumed: IntArray,
                                   type: Int) {
        val pickerView = child.findViewById<SchedulePickerView>(R.id.schedule_picker)
        // While the picker is expanded, drags in both directions go to the picker; once it is
        // collapsed, a list target is passed to super instead.
        if (target is NestedScrollView || !pickerView.collapsed) {
            // Halts any motion the list still has before the picker takes the delta.
            if (target is RecyclerView) {
                (target as RecyclerView).stopScroll()
            }
            pickerView.scroll(dy)
            isScroll = true
            // Reporting the full dx and dy as consumed leaves nothing for the target to scroll
            // itself.
            consumed[0] = dx
            consumed[1] = dy
        } else {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout,
                                     child: View,
                                     directTargetChild: View,
                                     target: View,
                                     nestedScrollAxes: Int,
                                     type: Int): Boolean {
        val pickerView = child.findViewById<SchedulePickerView>(R.id.schedule_picker)
        // This is an exact comparison, so a request that flags both axes does not count as
        // vertical here and goes to super.
        return if (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) {
            // Accepting only when the picker is not the target keeps the behavior out of the
            // picker's own nested scrolls.
            pickerView.swipable && !(pickerView == target)
        } else {
            super.onStartNestedScroll(coordinatorLayout,
                    child,
                    directTargetChild,
                    target,
                    nestedScrollAxes,
                    type)
        }
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout,
                                    child: View,
                                    target: View,
                                    type: Int) {
        val pickerView = child.findViewById<SchedulePickerView>(R.id.schedule_picker)
        // Snaps only when the gesture ended as a drag; after a fling, isScroll is false.
        if (isScroll) {
            pickerView.snapPicker()
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type)
    }
}
