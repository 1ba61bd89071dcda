/*
 * Adapts ViewPager's page-change callbacks to one hook: subclasses implement onScrollIdle, run
 * each time the scroll state becomes idle, while scroll and selection events are ignored.
 */
package com.sydato.android.util;

import androidx.viewpager.widget.ViewPager;

public abstract class IdleScrollPagerListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {
        if (isIdle(state)) {
            onScrollIdle();
        }
    }

    private static boolean isIdle(int state) {
        return state == ViewPager.SCROLL_STATE_IDLE;
    }

    protected abstract void onScrollIdle();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
