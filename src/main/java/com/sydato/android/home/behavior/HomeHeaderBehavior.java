/*
 * Slides the home app bar down while the scanner is expanded and back to zero when it collapses,
 * driven by CoordinatorLayout dependency callbacks on the HomeScannerView. The expanded state is
 * read from a view tag on the scanner, not from the scanner's layout, so the tag must be set
 * before a change is dispatched.
 */
package com.sydato.android.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.sydato.android.R;
import com.sydato.android.home.view.HomeScannerView;

public class HomeHeaderBehavior extends AppBarLayout.Behavior {

    public HomeHeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        // Keeps the AppBarLayout.Behavior dependencies and adds the scanner, so
        // onDependentViewChanged is called for either kind of view.
        return dependency instanceof HomeScannerView || super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts every nested scroll, whatever its axes or target, instead of using the base
        // class's check.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, AppBarLayout child, View dependency) {
        if (dependency instanceof HomeScannerView) {
            HomeScannerView homeScannerView = (HomeScannerView) dependency;
            // A missing tag means no expansion state has been recorded yet, so the view is left to
            // the base behavior.
            if (null != homeScannerView.getTag(R.id.scannerExpanded)) {
                boolean isScannerExpanded = (boolean) homeScannerView.getTag(R.id.scannerExpanded);

                int translationY = 0;
                if (isScannerExpanded) {
                    // The offset is bottom plus top of the framing rect, not its height; for
                    // example, top 100 and bottom 500 give 600. The int cast truncates any
                    // fraction.
                    translationY = (int) (homeScannerView.getViewfinderFramingRect().bottom + homeScannerView.getViewfinderFramingRect().top);
                }

                child.animate()
                        .translationY(translationY)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(300)
                        .start();

                // Returning true tells CoordinatorLayout that the child's position changed.
                return true;
            }
        }

        // Changes in non-scanner dependencies, and scanner changes without a tag, go to the base
        // class.
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
