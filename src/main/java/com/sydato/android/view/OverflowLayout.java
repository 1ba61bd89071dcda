/*
 * Lays out its children in a row or column. After doOverflow(), it drops content that does not fit
 * and shows the last child as an overflow indicator in its place. The last child is always the
 * placeholder and every earlier child is content. doOverflow snapshots the children into a Views
 * object, and the next onLayout pass checks their edges, rebuilds the child list once, reports
 * hidden views to onOverflow and posts another layout request.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class OverflowLayout extends LinearLayout {
    private Views views;

    public OverflowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private List<View> getContentViews() {
        List<View> contentViews = new ArrayList<>();

        // Stops one short of the last child, which is the placeholder.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View view = getChildAt(i);

            if (view != null) {
                contentViews.add(view);
            }
        }

        return contentViews;
    }

    private Delegate getDelegate() {
        final int orientation = getOrientation();

        return orientation == HORIZONTAL ? HORIZONTAL_DELEGATE : VERTICAL_DELEGATE;
    }

    private View getPlaceholderView() {
        return getChildAt(getChildCount() - 1);
    }

    /**
     * Views captures the children when it is built here, so children added afterwards are not part
     * of this overflow pass.
     */
    public void doOverflow() {
        if (getChildCount() == 0) {
            throw new IllegalStateException("Cannot do overflow on empty layout");
        }

        views = new Views();

        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs after the normal layout so child edges are known. Once onScreen is set, later
        // layouts leave the children alone.
        if (views != null && !views.isOverflowed()) {
            views.overflow();
        }
    }

    /**
     * Hook for subclasses, called only when at least one content view went off screen; indicator
     * is the placeholder view.
     */
    protected void onOverflow(View indicator, List<View> onScreen, List<View> offScreen) {

    }

    private interface Delegate {
        int getSize(View view);

        int getBoundary(View view);
    }

    private static final Delegate HORIZONTAL_DELEGATE = new Delegate() {
        @Override
        public int getSize(View view) {
            return view.getMeasuredWidth();
        }

        @Override
        public int getBoundary(View view) {
            return view.getRight();
        }
    };

    private static final Delegate VERTICAL_DELEGATE = new Delegate() {
        @Override
        public int getSize(View view) {
            return view.getMeasuredHeight();
        }

        @Override
        public int getBoundary(View view) {
            return view.getBottom();
        }
    };

    private class Views {
        private final Delegate delegate = getDelegate();
        private final List<View> contentViews = getContentViews();
        private final View placeholder = getPlaceholderView();

        private List<View> onScreen = null;
        private List<View> offScreen = null;

        private int getContentBoundary() {
            if (contentViews.isEmpty()) {
                return 0;
            }

            final View lastContentView = contentViews.get(contentViews.size() - 1);
            return delegate.getBoundary(lastContentView);
        }

        private int getPlaceholderSize() {
            int placeholderSize = delegate.getSize(placeholder);

            // A placeholder that has not been measured yet reports size 0, so it is measured with
            // unconstrained specs to get its natural size.
            if (placeholderSize == 0) {
                placeholder.measure(0, 0);

                placeholderSize = delegate.getSize(placeholder);
            }

            return placeholderSize;
        }

        public boolean isOverflowed() {
            return onScreen != null;
        }

        public void overflow() {
            int contentBoundary = getContentBoundary();
            int indicatorSize = getPlaceholderSize();

            // When no content edge is positive, onScreen stays null and the layout request posted
            // below tries again. This repeats until the content has been laid out.
            if (contentBoundary <= 0) {
                // no contents; try again next layout
            } else {
                int scrollAreaBoundary = delegate == HORIZONTAL_DELEGATE ? getWidth() : getHeight();

                offScreen = new ArrayList<>();

                if (contentBoundary > scrollAreaBoundary) { // content overflows
                    onScreen = new ArrayList<>();
                    // Content must end before the indicator's slot, and the comparison is strict.
                    // For example, width 300 and indicator 40 give 260, so views ending at 100 and
                    // 200 stay, while views ending at 280 and 350 go off screen.
                    int toOverflowBoundary = scrollAreaBoundary - indicatorSize;

                    for (View contentView : contentViews) {
                        if (delegate.getBoundary(contentView) < toOverflowBoundary) {
                            onScreen.add(contentView);
                        } else {
                            offScreen.add(contentView);
                        }
                    }

                    onScreen.add(placeholder);
                } else {
                    // When everything fits, the placeholder is not re-added, so removeAllViews
                    // below drops it.
                    onScreen = contentViews;
                }

                OverflowLayout.this.removeAllViews();

                for (View onScreenView : onScreen) {
                    OverflowLayout.this.addView(onScreenView);
                }

                if (!offScreen.isEmpty()) {
                    onOverflow(placeholder, onScreen, offScreen);
                }
            }

            // Posted in both branches, so the rebuilt child list gets laid out, or the next
            // attempt runs when nothing had been laid out yet.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }
}
