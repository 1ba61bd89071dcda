/*
 * Raises a flag around each of the four image setters so that any requestLayout the superclass
 * makes during that call is dropped, while requests made at other times pass through. Because of
 * this, a new image of a different size does not by itself make the view measure again.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose setImage* methods skip the layout request they would otherwise trigger
 */
public class ImageViewFastBitmap extends ImageView {
    /**
     * True only while one of the setImage overrides is running its superclass call.
     */
    private boolean suppressLayout = false;

    public ImageViewFastBitmap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ImageViewFastBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewFastBitmap(final Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        if(!suppressLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        suppressLayout = true;
        super.setImageBitmap(bitmap);
        suppressLayout = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        suppressLayout = true;
        super.setImageDrawable(drawable);
        suppressLayout = false;
    }

    @Override
    public void setImageResource(int resId) {
        suppressLayout = true;
        super.setImageResource(resId);
        suppressLayout = false;
    }

    @Override
    public void setImageURI(Uri uri) {
        suppressLayout = true;
        super.setImageURI(uri);
        suppressLayout = false;
    }
}
