/*
 * Limits the measured size of this relative layout to an optional maximum width and height taken
 * from the BoundedViews style attributes. onMeasure measures once as usual, clamps each dimension
 * to its cap, then measures again with the clamped sizes in the original modes so children fit the
 * reduced bounds.
 */
package com.sydato.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sydato.android.R;
import com.sydato.android.util.ViewUtils;
import com.sydato.ui.themeable.ChameleonGBRelativeLayout;

public class BoundedRelativeLayout extends ChameleonGBRelativeLayout {

    /**
     * Integer.MAX_VALUE stands for no cap, which the one-argument constructor keeps because it
     * skips init.
     */
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public BoundedRelativeLayout(Context context) {
        super(context);
    }

    public BoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BoundedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.BoundedViews);
        // Index 1 is the maximum width, index 0 the maximum height
        maxWidth = styles.getDimensionPixelSize(1, Integer.MAX_VALUE);
        // When an attribute is absent the default applies, and that dimension stays unbounded.
        maxHeight = styles.getDimensionPixelSize(0, Integer.MAX_VALUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        Context context = getContext();

        if (measuredWidth > maxWidth) {
            measuredWidth = maxWidth;
        }

        if (measuredHeight > maxHeight) {
            measuredHeight = maxHeight;
        }

        setMeasuredDimension(measuredWidth, measuredHeight);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Example: an AT_MOST 1000 height with maxHeight 400 is measured again as AT_MOST 400, so
        // children are laid out against 400 rather than 1000.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, widthMode),
                MeasureSpec.makeMeasureSpec(measuredHeight, heightMode)
        );
    }

}
