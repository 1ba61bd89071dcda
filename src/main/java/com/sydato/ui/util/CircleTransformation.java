/*
 * Picasso image transformation that crops the source to its centered square and paints it through
 * an anti-aliased circular shader onto a new bitmap of the same size. As a result, only the circle
 * keeps the picture's pixels. The source is recycled when the crop yields a new bitmap, and the
 * crop is recycled after drawing, so only the circle bitmap survives.
 */
package com.sydato.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {

        int size = Math.min(source.getWidth(), source.getHeight());

        // Centers the crop. For example, a 300x200 source gives size 200, x 50 and y 0.
        int x = (source.getWidth()  - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squadedBitmap = Bitmap.createBitmap(source, x, y, size, size);
        if (squadedBitmap != source) {
            source.recycle();
        }

        Bitmap         circleBitmap = Bitmap.createBitmap(size, size, source.getConfig());
        Canvas         canvas       = new Canvas(circleBitmap);
        Paint          paint        = new Paint();
        // CLAMP tiling never comes into play here, because the circle lies entirely inside the
        // square's bounds.
        BitmapShader   shader       = new BitmapShader(squadedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r =  size / 2f;

        canvas.drawCircle(r, r, r, paint);

        // The shader has already painted the square's pixels into circleBitmap, so the crop is no
        // longer needed.
        squadedBitmap.recycle();

        return circleBitmap;
    }

    @Override
    public String key() {
        // The transformation has no parameters, so a single constant key suffices for Picasso's
        // cache.
        return "circle";
    }

}
