/*
 * Runs a callback once a view has been laid out, and sets start or end margins on layout params.
 * afterLayout waits for the window's next global layout. afterLayoutAttached calls back at once
 * when the view is already attached and laid out, and otherwise waits for a layout change that
 * happens while the view is attached. Each listener registered here removes itself before calling
 * back, so every callback fires only once.
 */
package com.sydato.ui.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public class LayoutUtil {

    public interface LayoutListener {
        void onLayout();
    }

    public interface LayoutAttachedListener {
        void onLayoutAttached();
    }

    /**
     * Calls the listener once, after the next layout of the view's window
     */
    public static void afterLayout(final View view, final LayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing before the callback keeps it one-shot; without it every later layout
                // pass would call the listener again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onLayout();
            }
        });
    }

    /**
     * Calls the listener once the view is attached and laid out: right away if it already is
     */
    public static void afterLayoutAttached(final View view, final LayoutAttachedListener listener) {
        // Both conditions must hold to call back right away; if either fails, the call waits for a
        // layout change.
        if (ViewCompat.isAttachedToWindow(view) && ViewCompat.isLaidOut(view)) {
            listener.onLayoutAttached();
            return;
        }

        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A layout while the view is detached is ignored, and the listener stays
                // registered until a layout happens with the view attached.
                if (ViewCompat.isAttachedToWindow(v)) {
                    v.removeOnLayoutChangeListener(this);
                    listener.onLayoutAttached();
                }
            }
        });
    }

    public static void setMarginStartCompat(ViewGroup.MarginLayoutParams layoutParams, int margin) {
        layoutParams.setMarginStart(margin);
    }

    public static void setMarginEndCompat(ViewGroup.MarginLayoutParams layoutParams, int margin) {
        layoutParams.setMarginEnd(margin);
    }
}
