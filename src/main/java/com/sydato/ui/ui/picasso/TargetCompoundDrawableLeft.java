package com.sydato.ui.ui.picasso;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sydato.ui.util.Util;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

/**
 * Loads icon from url to a TextView compound drawable
 * NOTE: this target must be stored as a class field to prevent garbage collection
 *
 */
public class TargetCompoundDrawableLeft implements Target {
    /**
     * One key is shared by all instances, so a newer target on the same TextView replaces the
     * older tag entry, and the older target can be collected.
     */
    private static final int KEY = TargetCompoundDrawableLeft.class.toString().hashCode();

    final private WeakReference<TextView> textViewRef;
    final private int width;
    final private int height;

    public TargetCompoundDrawableLeft(@NonNull TextView textView, int width, int height) {
        /**
         * NOTE: Picasso holds a WeakReference to the Target.
         * Store the target as a class field to prevent GC
         */
        textView.setTag(KEY, this);

        // Only the view is held weakly. The tag set above ties this target's lifetime to the view.
        this.textViewRef = new WeakReference<>(textView);
        this.width = width;
        this.height = height;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        TextView textView = textViewRef.get();

        if (textView != null) {
            Resources resources = textView.getResources();
            Drawable drawable = new BitmapDrawable(resources, bitmap);
            // Scaled to the requested size before it is attached, the same as the placeholder
            // below.
            Util.scaleDrawable(drawable, width, height);
            Util.setDrawable(textView, drawable, 0);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) { }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // Without a placeholder, the current compound drawable is left untouched until the bitmap
        // loads.
        if (placeHolderDrawable != null) {
            TextView textView = textViewRef.get();

            if (textView != null) {
                Util.scaleDrawable(placeHolderDrawable, width, height);
                Util.setDrawable(textView, placeHolderDrawable, 0);
            }
        }
    }
}
