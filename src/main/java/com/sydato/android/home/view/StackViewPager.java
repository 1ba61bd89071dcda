/*
 * Keeps every page as a child of one FrameLayout, with page 0 as the last and therefore topmost
 * child, and switches pages by fading. A page above the current one fades in over it; a page below
 * is revealed by fading the current one out. From the adapter it uses only getCount and
 * instantiateItem, calling the latter for each page in reverse order. currentPage changes only
 * when a transition's fade ends. Each setCurrentPage first cancels fades and snaps all children to
 * the committed page, so a newer call cuts an older fade short. Subclasses get onPageVisible as a
 * fade starts and onPageHidden as it ends.
 */
package com.sydato.android.home.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.ui.ui.animation.EmptyAnimatorListener;

/**
 * Layers pages on top of each other and cross-fades between them to simulate pages.
 */
public class StackViewPager extends FrameLayout {
    /**
     * Page index of the committed page; it is set only from fade-end callbacks, so during a fade
     * it still names the page being left.
     */
    private int currentPage = 0;
    private PagerAdapter adapter;

    public StackViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void cancelAnimations() {
        for (int i=0;i<getChildCount();i++) {
            // Stops any fade still running on each child before the layout is reset.
            getChildAt(i).animate().cancel();
            getChildAt(i).clearAnimation();
        }
    }

    private boolean destinationAboveCurrentPage(final int currentPage, final int newPage) {
        // A child with a higher index draws later in a FrameLayout, so it sits on top.
        return pageIndexToViewIndex(newPage) > pageIndexToViewIndex(currentPage);
    }

    private void hideAllButCurrentPage() {
        for(int i=0;i<getChildCount();i++) {
            if (i==pageIndexToViewIndex(currentPage)) {
                getChildAt(i).setAlpha(1);
                setVisible(getChildAt(i));
            } else {
                getChildAt(i).setAlpha(0);
                setHidden(getChildAt(i));
            }
        }
    }

    private void setHidden(View view) {
        view.setVisibility(INVISIBLE);
    }

    private void setVisible(View view) {
        view.setVisibility(VISIBLE);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    protected void onPageHidden(View view) {

    }

    protected void onPageVisible(View view) {

    }

    /**
     * Returns the index in the child views array of a particular page.
     */
    protected int pageIndexToViewIndex(int index) {
        // Page 0 maps to the last child: with 4 children, page 0 is view 3 and page 3 is view 0.
        return getChildCount() - 1 - index;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;

        removeAllViews();
        // Items are instantiated from the last page down to page 0. If instantiateItem adds each
        // page's view in call order, page 0 is added last and lands on top.
        for (int i= adapter.getCount() - 1; i >= 0; i--) {
            adapter.instantiateItem(this, i);
        }

        // hide every page except the first one, which is the topmost child
        for(int i=0;i<getChildCount()-1;i++) {
            setHidden(getChildAt(i));
        }
    }

    public void setCurrentPage(final int page) {
        // Cancelling and snapping to currentPage first drops an interrupted transition, so the new
        // one starts from the last page whose fade completed.
        cancelAnimations();
        hideAllButCurrentPage();

        final View destination = getChildAt(pageIndexToViewIndex(page));
        final View current = getChildAt(pageIndexToViewIndex(currentPage));

        if (page == currentPage) {
            // do nothing
        } else if (destinationAboveCurrentPage(currentPage, page)) {
            // For example, with 3 pages and currentPage 2 (view 0), moving to page 0 (view 2)
            // fades the destination in over 150 ms above the still-visible current page.
            destination.setAlpha(0);
            setVisible(destination);
            destination.animate().alpha(1).setDuration(150).setInterpolator(new DecelerateInterpolator()).setListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    onPageVisible(destination);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    current.setAlpha(0);
                    setHidden(current);

                    onPageHidden(current);
                    currentPage = page;
                }
            }).start();
        } else {
            // The destination lies below, so it is shown fully opaque underneath and the current
            // page fades out over 150 ms to reveal it.
            destination.setAlpha(1);
            setVisible(destination);
            current.animate().alpha(0).setDuration(150).setInterpolator(new AccelerateInterpolator()).setListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    onPageVisible(destination);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    current.setAlpha(0);
                    setHidden(current);

                    onPageHidden(current);
                    currentPage = page;
                }
            }).start();
        }
    }

    /**
     * Returns the page index of a view index within the child views.
     */
    protected int viewIndexToPageIndex(int index) {
        // The inverse of pageIndexToViewIndex, using the same formula: with 4 children, view 0 is
        // page 3.
        return getChildCount() - 1 - index;
    }
}
