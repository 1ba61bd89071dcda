/*
 * A stacked pager for the home screen's pages, filled from HomePagerAdapter. It passes back
 * presses to the current page, and keyboard and page-visibility callbacks to pages implementing
 * HomePage. Children that are not HomePage are skipped by these calls.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sydato.android.view.HomeBottomNavigationView;
import com.sydato.module_common.util.SoftKeyboardHelper;

public class HomeStackViewPager extends StackViewPager implements SoftKeyboardHelper.Listener {

    public HomeStackViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new HomePagerAdapter());
    }

    private View getPageView(int index) {
        return getChildAt(pageIndexToViewIndex(index));
    }

    public boolean onBackPressed() {
        // Returns false, leaving the back press to the caller, when the current page is not a
        // HomePage or does not handle it.
        if (getPageView(getCurrentPage()) instanceof HomePage) {
            return ((HomePage) getPageView(getCurrentPage())).onBackPressed();
        }
        return false;
    }

    @Override
    public void onKeyboardDeployed() {
        // Every HomePage child is told, not just the shown one.
        for (int i=0;i<getChildCount();i++) {
            if (getChildAt(i) instanceof HomePage) {
                ((HomePage) getChildAt(i)).onKeyboardDeployed();
            }
        }
    }

    @Override
    public void onKeyboardDismissed() {
        for (int i=0;i<getChildCount();i++) {
            if (getChildAt(i) instanceof HomePage) {
                ((HomePage) getChildAt(i)).onKeyboardDismissed();
            }
        }
    }

    @Override
    protected void onPageHidden(View view) {
        if (view instanceof HomePage) {
            ((HomePage) view).onPageHidden();
        }
    }

    @Override
    protected void onPageVisible(View view) {
        if (view instanceof HomePage) {
            ((HomePage) view).onPageVisible();
        }
    }

    public void onResume() {
        // Only the current page is told it is visible here; other pages get no hidden callback.
        onPageVisible(getPageView(getCurrentPage()));
    }

    /**
     * The page view at index tab must implement HomeBottomNavigationView.TabSelectionListener, or
     * the cast throws ClassCastException.
     */
    public void scrollToTop(int tab) {
        ((HomeBottomNavigationView.TabSelectionListener) getPageView(tab)).smoothScrollToTop();
    }
}
