/*
 * Picasso image transformation that shrinks a bitmap and then applies RenderScript's intrinsic
 * Gaussian blur. Shrinking first makes the blur cheaper and widens its visible effect. The default
 * factor is 0.4 scale with radius 7.5. If RenderScript cannot start, the input comes back
 * unchanged. Following Picasso's contract, each intermediate bitmap that is replaced by a new one
 * is recycled.
 */
package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.sydato.crashlogger.CrashLogger;
import com.squareup.picasso.Transformation;

public class BlurTransformation implements Transformation {

    private static final float BLUR_RADIUS = 7.5F;
    private static final float BITMAP_SCALE = 0.4F;

    private Context context;
    private float bitmapScale = BITMAP_SCALE;
    private float blurRadius = BLUR_RADIUS;
    private int width = 0;
    private int height = 0;

    @Override
    public String key() {
        // Picasso uses this string to tell cached transformed results apart, so it must change
        // whenever the scale or radius changes.
        return "blur,scale:" + bitmapScale + ",radius:" + blurRadius;
    }

    public BlurTransformation(Context context) {
        // Keeping the application context means the transformation does not hold a reference to
        // the calling activity.
        this.context = context.getApplicationContext();
    }

    public BlurTransformation(Context context, float bitmapScale, float blurRadius) {
        this.context     = context;
        this.bitmapScale = bitmapScale;
        this.blurRadius  = blurRadius;
    }

    public BlurTransformation(Context context, int width, int height) {
        this.context = context.getApplicationContext();
        this.width   = width;
        this.height  = height;
    }

    public BlurTransformation(Context context, int width, int height, float bitmapScale, float blurRadius) {
        this.context     = context.getApplicationContext();
        this.width       = width;
        this.height      = height;
        this.bitmapScale = bitmapScale;
        this.blurRadius  = blurRadius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {

        // A fixed size wins only when both dimensions are positive, and then bitmapScale is
        // ignored. For example, a 1000x500 source with no size and scale 0.4 becomes 400x200.
        boolean sized     = width > 0 && height > 0;
        int     newWidth  = Math.round(sized ? width  : bitmap.getWidth()  * bitmapScale );
        int     newHeight = Math.round(sized ? height : bitmap.getHeight() * bitmapScale);

        RenderScript rs;
        try {
            // If RenderScript cannot be created, the exception is logged and the original bitmap
            // is returned before anything has been recycled, so it is still valid.
            rs = RenderScript.create(context);
        } catch (RuntimeException e) {
            CrashLogger.logException(e);
            return bitmap;
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

        // createScaledBitmap can return the same object when the size is unchanged, and recycling
        // it then would destroy the bitmap still in use.
        if (resizedBitmap != bitmap) {
            bitmap.recycle();
        }

        // Creates the output target. Bitmap.createBitmap(Bitmap) may return the source object
        // itself, which is why the comparison below guards the recycle.
        Bitmap blurredBitmap = Bitmap.createBitmap(resizedBitmap);

        ScriptIntrinsicBlur blur   = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation          input  = Allocation.createFromBitmap(rs, resizedBitmap);
        Allocation          output = Allocation.createFromBitmap(rs, blurredBitmap);

        // ScriptIntrinsicBlur accepts radii in (0, 25] and throws for values outside that range.
        blur.setRadius(blurRadius);
        blur.setInput(input);
        blur.forEach(output);

        output.copyTo(blurredBitmap);

        // The allocations and script are released before the RenderScript context that created
        // them.
        input.destroy();
        output.destroy();
        blur.destroy();
        rs.destroy();

        if (blurredBitmap != resizedBitmap) {
            resizedBitmap.recycle();
        }

        return blurredBitmap;

    }

}
