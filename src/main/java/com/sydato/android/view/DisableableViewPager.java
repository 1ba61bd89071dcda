/*
 * Adds two switches to a ViewPager: scrollEnabled blocks swipe and arrow-key paging, and
 * singlePointerMode ignores multi-pointer touch events. The touch handlers pass events to the
 * parent pager only when both switches allow it, and report the event as unhandled if the parent
 * throws. The page helpers report the first and last page and step one page at a time within
 * range.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can block scrolling.
 */
public class DisableableViewPager extends ViewPager {

    private boolean scrollEnabled = true;
    /**
     * When set, events with more than one pointer are ignored unless getAction equals
     * ACTION_POINTER_UP.
     */
    private boolean singlePointerMode = false;

    public DisableableViewPager(Context context) {
        super(context);
    }

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enable) {
        this.scrollEnabled = enable;
        // Focusability follows the scroll flag, so a locked pager also drops out of key focus.
        this.setFocusable(enable);
    }

    @Override
    public boolean arrowScroll(int direction) {
        if (scrollEnabled) {
            return super.arrowScroll(direction);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (singlePointerMode && (ev.getPointerCount() > 1) &&
                (ev.getAction() != MotionEvent.ACTION_POINTER_UP)) {
            return false;
        } else {
            if (scrollEnabled) {
                try {
                    // An IllegalArgumentException from the parent is caught, and the event is
                    // reported as not intercepted.
                    return super.onInterceptTouchEvent(ev);
                } catch (IllegalArgumentException exception) {
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (singlePointerMode && (event.getPointerCount() > 1) &&
                (event.getAction() != MotionEvent.ACTION_POINTER_UP)) {
            return false;
        } else {
            if (scrollEnabled) {
                try {
                    // Any exception from the parent's touch handling becomes false, leaving the
                    // event unconsumed.
                    return super.onTouchEvent(event);
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }
    }

    public boolean onFirstPage() {
        return getCurrentItem() == 0;
    }

    public boolean onLastPage() {
        // With no adapter the pager counts as being on its last page, so nextPage does nothing.
        if (getAdapter() == null) {
            return true;
        }

        return getCurrentItem() == getAdapter().getCount() - 1;
    }

    public void previousPage() {
        ensureNotOnFirstPage();

        // previousPage stops at index 0 and nextPage stops at count-1, so setCurrentItem is never
        // asked for a page out of range.
        if (onFirstPage()) {
            return;
        }

        setCurrentItem(getCurrentItem() - 1);
    }

    private void ensureNotOnFirstPage() {
    }

    public void nextPage() {
        ensureNotOnLastPage();

        if (onLastPage()) {
            return;
        }

        setCurrentItem(getCurrentItem() + 1);
    }

    private void ensureNotOnLastPage() {
    }

    public void setSinglePointerMode(boolean single) {
        this.singlePointerMode = single;
    }
}
