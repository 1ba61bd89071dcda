package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shade laid over the details banner, darkening towards its bottom so the toolbar and text over it stay readable.
 */
public class BannerOverlayBase extends View {

    /**
     * Alpha 0x66 is 102 of 255, so about 40% black.
     */
    private static final int SHADE = Color.argb(0x66, 0, 0, 0);

    public BannerOverlayBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fully transparent at the top, fading to the shade at the bottom edge.
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {Color.TRANSPARENT, SHADE}));
    }
}
