/*
 * Moves an overlay with the scanner and cross-fades it, using the same tag-based expansion state
 * as the other home behaviors. On expansion the overlay slides down by the framing-rect offset and
 * fades in; on collapse it returns to zero and fades out.
 */
package com.sydato.android.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.sydato.android.R;
import com.sydato.android.home.view.HomeScannerView;
import com.sydato.android.view.Overlay;

public class HomeOverlayBehavior extends CoordinatorLayout.Behavior<Overlay> {

    public HomeOverlayBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Recognized as dependent so that we intercept layout in onDependentViewChanged();
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, Overlay overlay, View dependency) {
        // Only the scanner is a dependency, so the overlay has no other layout rules from this
        // behavior.
        return dependency instanceof HomeScannerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, Overlay overlay, View dependency) {
        if (dependency instanceof HomeScannerView) {
            HomeScannerView homeScannerView = (HomeScannerView) dependency;
            // Without the tag nothing is animated and false is returned below.
            if (null != homeScannerView.getTag(R.id.scannerExpanded)) {
                boolean isScannerExpanded = (boolean) homeScannerView.getTag(R.id.scannerExpanded);

                int translationY = 0;
                // The start alpha is set opposite to the target: 0 when expanding and 0.5 when
                // collapsing.
                float alpha = 0f;
                if (isScannerExpanded) {
                    translationY = (int) (homeScannerView.getViewfinderFramingRect().bottom + homeScannerView.getViewfinderFramingRect().top);
                } else {
                    alpha = 0.5f;
                }

                // Setting the start value right away means each change fades from a known alpha (0
                // to 0.5 on expansion, 0.5 to 0 on collapse), even if an earlier animation was
                // still running.
                overlay.setAlpha(alpha);
                overlay.animate()
                        .translationY(translationY)
                        .alpha(isScannerExpanded ? 0.5f : 0f)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .setDuration(300)
                        .start();

                return true;
            }
        }

        // No super call here; an untagged scanner reports no change.
        return false;
    }
}
