/*
 * An indeterminate spinner whose tint comes from the progress_bar_tint attribute, falling back to
 * the app's primary icon color. Its FrameLayout layout params are centered unless
 * android:layout_gravity says otherwise. applyTheme re-tints it only when its Chameleon style
 * descends from one of two known styles. setProgressTint picks the tinting method by platform
 * level.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.core.StyleUtil;
import com.sydato.models.ThemeColor;
import com.sydato.ui.R;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.DrawableUtil;

public class ComponentProgressIndeterminate extends ProgressBar implements AppThemeThemeable {

    public ComponentProgressIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);

        int defaultTint = getContext().getResources().getColor(R.color.app_bgd_icon_primary);
        int tint = defaultTint;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComponentProgressIndeterminate);
        try {
            tint = a.getColor(R.styleable.ComponentProgressIndeterminate_progress_bar_tint, defaultTint);
        } finally {
            a.recycle();
        }

        // A clickable view consumes touches within its bounds, so taps on the spinner do not reach
        // views behind it.
        setClickable(true);
        setIndeterminate(true);
        setProgressTint(tint);

        int gravityDefault = Gravity.CENTER;
        // Reads android:layout_gravity from the attributes so the layout params built below keep
        // the gravity declared in XML, with CENTER as the default.
        TypedArray b = context.obtainStyledAttributes(
                attrs, new int[] { android.R.attr.layout_gravity });
        try {
            gravityDefault = b.getInt(0, Gravity.CENTER);
        } finally {
            b.recycle();
        }

        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                gravityDefault));
    }

    @Override
    public void applyTheme(AppTheme theme) {
        int chameleonStyle = StyleUtil.getChameleonStyle(this);
        if (chameleonStyle == -1) {
            return; // No style was set, nothing to apply
        }

        int[] knownStyles = {
                R.style.Progress,
                R.style.ScannerProgress
        };

        // Resolves derived styles to the nearest known parent, so any child of Progress is tinted
        // with the theme's icon color.
        int closestActiveStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(chameleonStyle, knownStyles);
        int tint = 0;

        if (closestActiveStyle == R.style.Progress) {
            tint = theme.get(ThemeColor.APP_BGD_ICON_PRIMARY);
        } else if (closestActiveStyle == R.style.ScannerProgress) {
            tint = Color.WHITE;
        } else {
            // Styles outside the two known families keep the tint given at construction.
            return; // No style we have fancy parsing for
        }

        // update component with evaluated style value
        setProgressTint(tint);
    }

    /**
     * Before Lollipop the indeterminate drawable is replaced by a copy tinted through
     * DrawableUtil. From Lollipop on, an SRC_IN color filter paints the existing drawable in the
     * given color and keeps its alpha shape.
     */
    public void setProgressTint(final int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setIndeterminateDrawable(DrawableUtil.tint(getIndeterminateDrawable(), color));
        } else {
            getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
