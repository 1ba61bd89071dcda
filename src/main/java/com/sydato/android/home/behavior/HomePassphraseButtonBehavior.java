/*
 * Moves the passphrase button down by the scanner's framing-rect offset while the scanner is
 * expanded and back to zero when it collapses, reading the state from the scanner's tag.
 */
package com.sydato.android.home.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.sydato.android.R;
import com.sydato.android.home.view.HomeScannerView;

public class HomePassphraseButtonBehavior extends CoordinatorLayout.Behavior<Button> {

    public HomePassphraseButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, Button child, View dependency) {
        // This is the only dependency, which is what makes the unchecked cast below hold.
        return dependency instanceof HomeScannerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, Button child, View dependency) {
        // Cast without instanceof, which relies on layoutDependsOn admitting only HomeScannerView;
        // widening that check would make this throw ClassCastException.
        HomeScannerView homeScannerView = (HomeScannerView) dependency;

        // A null tag means the state is unknown, so the button is left where it is and false is
        // returned.
        if (null != homeScannerView.getTag(R.id.scannerExpanded)) {
            boolean isScannerExpanded = (boolean) homeScannerView.getTag(R.id.scannerExpanded);

            int translationY = 0;
            if (isScannerExpanded) {
                // Same offset rule as the other behaviors: top 100 and bottom 500 give a 600 px
                // slide.
                translationY = (int) (homeScannerView.getViewfinderFramingRect().bottom + homeScannerView.getViewfinderFramingRect().top);
            }

            child.animate()
                    .translationY(translationY)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(300)
                    .start();

            // True reports that the button was moved.
            return true;
        }

        return false;
    }
}
