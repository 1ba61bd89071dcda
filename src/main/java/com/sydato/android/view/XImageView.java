/*
 * Abstract image view that loads its picture from a file supplied by a subclass each time it is
 * attached to a window. A null file hides the view; otherwise the view is shown and Picasso loads
 * the file with the view itself as the target, setting the bitmap when it arrives. Load failures
 * and the prepare step do nothing, and the layout editor skips loading.
 */
package com.sydato.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public abstract class XImageView extends AppCompatImageView implements Target {
    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract File getImageFile();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            File src = getImageFile();

            if (src == null) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // The view is both an ImageView and a Target, so the cast picks Picasso's
                // into(Target) overload and the call is not ambiguous.
                Picasso.with(getContext()).load(src).into((Target) this);
            }
        }
    }

    @Override public void onBitmapFailed(Drawable errorDrawable) { }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) { }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        setImageBitmap(bitmap);
    }
}
