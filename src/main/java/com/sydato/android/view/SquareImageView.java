/*
 * Image view that is always measured as a square, using the width for both sides. It also reports
 * a square size to onSizeChanged.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageViewFastBitmap {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the suggested minimum
        // for UNSPECIFIED. The height spec is ignored entirely.
        final int width = ImageView.getDefaultSize(
                getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, width);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The width is passed as the new height so that the superclass handles a square size,
        // matching what onMeasure reported.
        super.onSizeChanged(w, w, oldw, oldh);
    }

}
