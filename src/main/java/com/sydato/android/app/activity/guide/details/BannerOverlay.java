/*
 * Overlay on the banner that removes itself from layout when attached if the details item has no
 * image or the device runs below Honeycomb. It must be inflated with the DetailsContext, because
 * the constructor casts its Context to that type.
 */
package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class BannerOverlay extends BannerOverlayBase {

    private final DetailsContext context;

    public BannerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast only succeeds when the view is inflated through DetailsLayout with a
        // DetailsContext.
        this.context = (DetailsContext) context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (TextUtils.isEmpty(context.getImage()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            setVisibility(View.GONE);
        }
    }
}
