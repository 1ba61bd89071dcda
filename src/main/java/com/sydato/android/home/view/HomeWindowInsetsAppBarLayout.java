package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.ViewCompat;

/**
 * An {@code AppBarLayout} that listens for window inset changes and adds top padding to the view
 * when the top inset grows to offset the toolbar enough to account for the status bar.
 */
public class HomeWindowInsetsAppBarLayout extends HomeAppBarLayout {

    public HomeWindowInsetsAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // All padding is replaced: any left, right and bottom padding from XML becomes 0.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
            setPadding(
                    0,
                    insets.getSystemWindowInsetTop(),
                    0,
                    0);

            // The insets are returned, not consumed, so children still receive them.
            return insets;
        });
    }

}
