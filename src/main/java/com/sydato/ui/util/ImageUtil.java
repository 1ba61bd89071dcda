/*
 * Builds solid color placeholder drawables and turns a remote image URL into a local file Uri.
 * loadUriFromImageUrl has Picasso fetch the bitmap into an anonymous Target. On success the Target
 * hands the bitmap to getLocalBitmapUri, which saves it as a PNG, and the resulting Uri goes to
 * the listener; on failure the listener gets null. The static pendingTargets set holds each Target
 * between the request and its callback.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageUtil {
    /**
     * Picasso keeps only a weak reference to its Target, so this synchronized set holds each
     * in-flight target strongly until a callback removes it; without it the target could be
     * collected and the listener never called.
     */
    private static final Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<Target>());

    public interface ImageUriListener {
        public void onFinished(Uri imageUri);
    }

    public static ColorDrawable getPlaceholderDrawable(Context context, int colorId) {
        // With a null context the color stays -1, which as an ARGB int is opaque white.
        int centerColor = -1;
        if (context != null) {
            centerColor = context.getResources().getColor(colorId);
        }
        return getPlaceholderDrawable(centerColor);
    }

    public static ColorDrawable getPlaceholderDrawable(Context context, int colorId, int darkenValueId) {
        int centerColor = -1;
        if (context != null) {
            TypedValue typedValue = new TypedValue();
            // Reads the darken factor as a float from a resource, resolving references, before
            // ColorUtil.darken applies it to the color.
            context.getResources().getValue(darkenValueId, typedValue, true);
            float darkenFactor = typedValue.getFloat();
            centerColor = context.getResources().getColor(colorId);
            centerColor = ColorUtil.darken(centerColor, darkenFactor);
        }
        return getPlaceholderDrawable(centerColor);
    }

    public static ColorDrawable getPlaceholderDrawable(int centerColor) {
        return new ColorDrawable(centerColor);
    }

    public static void loadUriFromImageUrl(final Context context, String url, final ImageUriListener listener) {

        // With no listener there is nothing to report to, so no request is made; a missing context
        // or empty URL reports null at once, on the calling thread.
        if (listener == null) return;

        if (context == null || TextUtils.isEmpty(url)) {
            listener.onFinished(null);
            return;
        }

        Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        pendingTargets.remove(this);
                        listener.onFinished(getLocalBitmapUri(context, bitmap));
                    }

                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        pendingTargets.remove(this);
                        listener.onFinished(null);
                    }

                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }
                };
        pendingTargets.add(target);
        Picasso.with(context)
                .load(url)
                .into(target);
    }


    public static Uri getLocalBitmapUri(Context context, Bitmap bmp){
        Uri bmpUri = null;
        try {
            // Saved under the app's external Pictures directory as share_image_ followed by the
            // current milliseconds; an IOException leaves the result null.
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
}
