package com.sydato.ui.ui.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * A vertical linear layout manager that can smooth-scroll an item to the top of the list
 */
public class LinearLayoutManagerWithCustomScrollers extends LinearLayoutManager {

    private final Context context;

    public LinearLayoutManagerWithCustomScrollers(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Smoothly scrolls until the item at the position is at the start of the list
     */
    public void snapToPosition(int position) {
        // A new scroller is built per call. startSmoothScroll stops any smooth scroll still
        // running and starts this one.
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START lines the item's top up with the list's top, whichever direction
                // the list scrolls to reach it.
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
