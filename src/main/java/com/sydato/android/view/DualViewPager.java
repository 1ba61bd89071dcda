/*
 * Shows exactly two views that subclasses create, with swiping and arrow keys turned off so pages
 * change only through next and back. The inner adapter builds page 0 with makeViewA and page 1
 * with makeViewB whenever the pager instantiates them, and removes them from the container on
 * destroy.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A two page, no scroll, viewPager.
 */
public abstract class DualViewPager extends DisableableViewPager {
    /**
     * Called each time the pager instantiates the page, so each call should return a view that is
     * not yet attached.
     */
    protected abstract View makeViewA(Context context);
    protected abstract View makeViewB(Context context);

    public DualViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Disabling scroll here, before the adapter is set, also makes the pager non-focusable.
        setScrollEnabled(false);
        setAdapter(new Adapter());
    }

    public class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            Context context = DualViewPager.this.getContext();

            View view;

            switch (position) {
                case 0:
                    view = makeViewA(context);
                    break;

                case 1:
                    view = makeViewB(context);
                    break;

                default:
                    throw new IllegalArgumentException("position can't be greater than 2!");
            }
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }

    /**
     * Returns false at the boundary instead of moving; for example, next() on page 1 of 2 returns
     * false. Otherwise it steps one page and returns true.
     */
    public boolean next() {
        if (onLastPage()) {
            return false;
        }

        nextPage();
        return true;
    }

    public boolean back() {
        if (onFirstPage()) {
            return false;
        }

        previousPage();
        return true;
    }
}
